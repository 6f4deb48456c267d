/*
 * Registration-notice screen that shows the text of raw resource wx. When the user presses the
 * button, it moves on to RelationBabyActivity and closes itself.
 */
package com.selletor.app.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import com.selletor.app.R
import com.selletor.app.utils.CommonUtil
import kotlinx.android.synthetic.main.activity_lawyers_before.*

class LawyersBeforeActivity : BaseActivity() {

    /**
     * 注册须知
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lawyers_before)
        showTab("注册须知", View.GONE)
        initView()
    }

    private fun initView() {
        val inputStream = resources.openRawResource(R.raw.wx)
        // The raw text goes through CommonUtil.getString, then ToDBC, then StringFilter, in that
        // order, before it is shown.
        val lawyers = CommonUtil.ToDBC(CommonUtil.getString(inputStream))
        val newlawyers=CommonUtil.StringFilter(lawyers)
        intro.text = newlawyers
        btnLawyers.setOnClickListener {
            // from = "wj" is the only extra passed. finish() removes this notice from the back
            // stack, so pressing back on the next screen does not return here.
            val intent = Intent(this@LawyersBeforeActivity, RelationBabyActivity::class.java)
            intent.putExtra("from", "wj")
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            finish()
        }
    }
    // Back closes this screen; other keys go to the default handling.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
