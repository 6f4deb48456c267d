/*
 * Shows the file named by the "path" extra inside a SuperFileView, and hands it to another app
 * when the view cannot display it. initView stores the path, registers the callback through which
 * the view gets the file, and then calls show(). The callback tries displayFile; on a false result
 * it fires an external VIEW intent and closes this screen. onDestroy stops the view's display.
 */
package com.selletor.app.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.selletor.app.R
import com.selletor.app.widget.SuperFileView
import kotlinx.android.synthetic.main.activity_file.*

import java.io.File

class FileActivity : BaseActivity() {
    private var path: String = ""

    /**
     * 疑似接种异常反应申报
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file)
        showTab("疑似接种异常反应补偿保险申报", 0)
        initView()
    }

    private fun initView() {
        // path is kept in a field because the callback reads it later, not at this point.
        path = intent.getStringExtra("path")
        superFileView.setOnGetFilePathListener(object : SuperFileView.OnGetFilePathListener {
            override fun onGetFilePath(superFileView: SuperFileView) {
                getFilePathAndShowFile(superFileView)
            }
        })
        superFileView.show()
    }

    /**
     * 显示文件，无法显示时交给外部应用打开
     */
    private fun getFilePathAndShowFile(superFileView: SuperFileView) {
        val isPdfFile = superFileView.displayFile(File(path))
        if (!isPdfFile) {
            try {
                getPdfFileIntent(File(path))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 打开文件
     */
    private fun getPdfFileIntent(file: File) {
        // If no app handles this intent, startActivity throws before finish() runs. The caller
        // only prints the exception, so this screen stays open.
        val intent = Intent("android.intent.action.VIEW")
        intent.addCategory("android.intent.category.DEFAULT")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri = Uri.fromFile(file)
        intent.setDataAndType(uri, "application/msword")
        startActivity(intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (superFileView != null) {
            superFileView.onStopDisplay()
        }
    }
}
