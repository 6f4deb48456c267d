/*
 * Shows the customer service phone, email and installed version name. Tapping the call row opens a
 * popup at the bottom of the screen, and the popup's button places the call once the CALL_PHONE
 * permission is granted.
 */
package com.selletor.app.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.PermissionChecker
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.selletor.app.R

class AboutUsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        showTab("关于我们",0)
        initView()

    }
    private fun initView() {
        val view1: TextView = findViewById(R.id.phone)
        view1.text = "客服：400-0000-000"
        val view3: TextView = findViewById(R.id.email)
        view3.text = "邮箱：service@mail.example"

        // Flag 0 asks for basic package info only; the version name gets a "V" prefix, so
        // versionName 1.2 is shown as V1.2.
        val info = packageManager.getPackageInfo(packageName,0)
        val view4: TextView = findViewById(R.id.version)
        view4.text = "V" + info.versionName
        val relativeLayout: RelativeLayout = findViewById(R.id.call)
        relativeLayout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                showPopwindow()
            }

        })
    }
    private fun showPopwindow() {
        val mInflater: LayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        //参数1：pop中的view的布局
        //参数2：宽度
        //参数3：高度
        val view = mInflater.inflate(R.layout.popwindowlayout, null)
        //1.创建popwindow
        val mPopwindow = PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        // Focusable lets the popup take key and touch focus while it is shown.
        mPopwindow.isFocusable = true
        // 0xffffff has a zero alpha byte, so the background drawable is fully transparent.
        mPopwindow.setBackgroundDrawable(ColorDrawable(0xffffff))
        //设置动画效果
        mPopwindow.animationStyle = R.style.mypopwindow_anim_style
        //2.显示popwindow
        //只要获取到主界面的View即可
        mPopwindow.showAtLocation(findViewById<View>(R.id.call), Gravity.BOTTOM, 0, 0)
        //在popwindow中找到对应的控件，并且设置上去
        val call :Button = view.findViewById(R.id.call)
        // The button is looked up in the popup's view, so the id R.id.call finds the popup button
        // here, while the anchor above finds the activity's row with the same id.
        call.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // ACTION_CALL dials without asking and needs the CALL_PHONE permission. Without it
                // the permission is requested and nothing is dialled; the user taps again once
                // it is granted.
                if (PermissionChecker.checkSelfPermission(this@AboutUsActivity, Manifest.permission.CALL_PHONE) == PermissionChecker.PERMISSION_GRANTED) {
                    val intent = Intent("android.intent.action.CALL",
                        Uri.parse("tel:4000000000"))
                    startActivity(intent)
                } else {
                    // Request code 1; this class has no result handler, so a grant does not dial
                    // by itself.
                    ActivityCompat.requestPermissions(this@AboutUsActivity, arrayOf(Manifest.permission.CALL_PHONE), 1)
                }

            }
        })
    }
}
