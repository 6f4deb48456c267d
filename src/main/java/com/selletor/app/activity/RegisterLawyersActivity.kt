/*
 * Shows the software usage and service agreement by reading the raw resource um through
 * CommonUtil.getUTFString into the intro text view.
 */
package com.selletor.app.activity

import android.os.Bundle
import android.widget.TextView

import com.selletor.app.R
import com.selletor.app.utils.CommonUtil

class RegisterLawyersActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lawyers)
        showTab("软件使用及服务协议", 0)
        val `is` = resources.openRawResource(R.raw.um)
        findViewById<TextView>(R.id.intro).text = CommonUtil.getUTFString(`is`)
    }

}
