/*
 * Sends a child's record to an email address the user types in. The caller opens the screen
 * through show, which passes the child id as the "childId" extra. initData reads that extra into
 * childId after the views are set up, and it is first used when the button is pressed. The button
 * handler checks the address and calls sendEmail, which issues a GET with ChildId and Email. On
 * success the screen shows a toast and closes; on error it shows the error message and stays open.
 * The status bar is styled according to API level.
 */
package com.selletor.app.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.ToastUtils;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

/**
 * 发送邮箱界面
 */
public class SendEmailActivity extends Activity {

   /**
    * Read from the launch intent and sent as the "ChildId" parameter; it is null if the screen was
    * started without show.
    */
   private String childId;
   public static void show(Activity activity, String childId){
      Intent intent = new Intent(activity, SendEmailActivity.class);
      intent.putExtra("childId", childId);
      activity.startActivity(intent);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // On API 19 and 20 the status bar is made translucent, and on API 21 and later the layout
      // extends under a transparent status bar. requestWindowFeature must come before
      // setContentView in both branches.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         setTranslucentStatus(true);
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         Window window = getWindow();
         window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
         window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
         window.setStatusBarColor(Color.TRANSPARENT);
      }
      setContentView(R.layout.activity_send_email);
      initView();
      initData();
   }

   private void initView(){
      // Declared final so the click listener below can read it.
      final EditText et_number_email = (EditText)findViewById(R.id.et_number_email);
      Button btn_search = (Button)findViewById(R.id.btn_search);
      TextView titleText = (TextView) findViewById(R.id.title);
      LinearLayout backLayout = (LinearLayout) findViewById(R.id.backLayout);
      titleText.setText("发送邮箱");
      backLayout.setVisibility(View.VISIBLE);
      backLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            finish();
         }
      });
      btn_search.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            String emial = et_number_email.getText().toString();
            // The address must be non-empty and pass CommonUtil.isValidemail, or only a toast is
            // shown.
            if (!TextUtils.isEmpty(emial) && CommonUtil.isValidemail(emial)){
               sendEmail(emial);
            }else{
               ToastUtils.show(SendEmailActivity.this,"请输入正确格式的邮箱");
            }
         }
      });
   }

   private void sendEmail(String emial) {
      // Read, write and connect timeouts are each 30 * 1000 = 30000 ms.
      EasyHttp.get(RequestUrl.getInstance().getSend_Email)
              .readTimeOut(30 * 1000)//局部定义读超时
              .writeTimeOut(30 * 1000)
              .connectTimeout(30 * 1000)
              .params("ChildId", childId)
              .params("Email", emial)
              .timeStamp(true)
              .execute(new SimpleCallBack<String>() {
                 @Override
                 public void onError(ApiException e) {
                    // The screen stays open after an error so the user can try again.
                    ToastUtils.show(SendEmailActivity.this,e.getMessage());
                 }

                 @Override
                 public void onSuccess(String s) {
                    ToastUtils.show(SendEmailActivity.this,"发送成功");
                    finish();
                 }
              });
   }

   private void initData() {
         childId = getIntent().getStringExtra("childId");
   }


   /**
    * Sets or clears the translucent status bit in the window flags, ORing the bit in for true and
    * ANDing its complement for false; this screen only passes true.
    */
   @TargetApi(19)
   private void setTranslucentStatus(boolean on) {
      Window win = getWindow();
      WindowManager.LayoutParams winParams = win.getAttributes();
      final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
      if (on) {
         winParams.flags |= bits;
      } else {
         winParams.flags &= ~bits;
      }
      win.setAttributes(winParams);
   }

}
