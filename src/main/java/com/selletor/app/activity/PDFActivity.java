/*
 * Turns a Base64-encoded policy from the "json" extra into a PDF file under SELLETOR/ on external
 * storage and displays it. onCreate decodes and writes the file first, then starts SuperFileView,
 * whose path listener rebuilds the same path from fileName and shows the file. If the view cannot
 * display it, the file is passed to an external PDF viewer and the screen closes. Reads and writes
 * both go through isInsideDir.
 */
package com.selletor.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selletor.app.R;
import com.selletor.app.entity.GetPdf;
import com.selletor.app.widget.SuperFileView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PDFActivity extends BaseActivity {
    private String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        initView();
        String json = getIntent().getStringExtra("json");
        // The policy number names the file, so policyNo "A1" gives A1.pdf. A missing extra gives
        // "null.pdf".
        fileName = getIntent().getStringExtra("policyNo") + ".pdf";
        GetPdf bean = JSON.parseObject(json, GetPdf.class);
       // 将base64编码的字符串解码成字节数组
        byte[] bytes = Base64.decode(bean.getPolicyValue(), Base64.DEFAULT);
        // The file has to be on disk before show() is called, because the listener registered
        // below reads it back from that path.
        createFileWithByte(bytes);
        mSuperFileView = (SuperFileView) findViewById(R.id.mSuperFileView);
        mSuperFileView.setOnGetFilePathListener(new SuperFileView.OnGetFilePathListener() {
            @Override
            public void onGetFilePath(final SuperFileView mSuperFileView2) {
                getFilePathAndShowFile(mSuperFileView2);
            }
        });
        mSuperFileView.show();

    }

    private void initView() {
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
            top1.setVisibility(View.VISIBLE);
        }
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("我的电子保单");
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.back_button);
        backLayout.setVisibility(View.VISIBLE);
    }


    SuperFileView mSuperFileView;

    //获取文件地址并展示
    private void getFilePathAndShowFile(final SuperFileView mSuperFileView2) {
        // Rebuilds the path used by createFileWithByte(), so both depend on fileName staying the
        // same.
        File pdfFile = new File(android.os.Environment.getExternalStorageDirectory(), "SELLETOR/"+fileName);
        // Same containment rule as when writing. A name that resolves outside SELLETOR/ on the
        // external storage is neither displayed nor handed on.
        if (!isInsideDir(new File(android.os.Environment.getExternalStorageDirectory(), "SELLETOR/"), pdfFile)) {
            return;
        }
        // If the in-app view cannot display the file, an external viewer is tried. Any failure to
        // start it is only logged, and the screen stays open.
        boolean is = mSuperFileView2.displayFile(pdfFile);
        if (!is) {
            try {
                getPdfFileIntent(pdfFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Opens the file through a file URI with a view intent in a new task, then closes this screen.
     */
    public void getPdfFileIntent(File file)throws Exception{
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "application/pdf");
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("thh","FileDisplayActivity-->onDestroy");
        // Ends the display when the screen is destroyed.
        if (mSuperFileView != null) {
            mSuperFileView.onStopDisplay();
        }
    }

    /**
     * Writes the decoded bytes to SELLETOR/<fileName>, replacing any earlier file with that name.
     * Errors are only logged, so the file can be missing, empty or partly written when it is
     * shown.
     */
    private void createFileWithByte(byte[] bytes) {
        File dirFile = new File(android.os.Environment.getExternalStorageDirectory(), "SELLETOR/");
        // mkdir() creates only the last directory level, so the external storage must already exist.
        if(!dirFile.exists()){
            dirFile.mkdir();
        }

        File file = new File(dirFile.getAbsolutePath() + "/" + fileName);
        // A policyNo such as "../x" resolves to x.pdf beside SELLETOR/, which is outside the
        // directory, so nothing is written.
        if (!isInsideDir(dirFile, file)) {
            return;
        }
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        try {
            // An existing file is deleted and created again, so an earlier copy of the same policy
            // is fully replaced.
            if(file.exists()) {
                file.delete();
            }

            file.createNewFile();
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test.
     */
    private boolean isInsideDir(File dir, File file) {
        try {
            // The trailing separator stops a sibling such as SELLETOR2 from matching the
            // prefix. If canonicalisation fails the file counts as outside.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

}
