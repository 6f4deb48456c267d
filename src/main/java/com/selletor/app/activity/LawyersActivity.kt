/*
 * Legal statement screen that reads the raw resource um with CommonUtil.getUTFString and shows the
 * text in intro.
 */
package com.selletor.app.activity

import android.os.Bundle

import com.selletor.app.R
import com.selletor.app.utils.CommonUtil
import kotlinx.android.synthetic.main.activity_lawyers.*

class LawyersActivity : BaseActivity() {

    /**
     * 法律声明
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lawyers)
        showTab("法律声明", 0)
        val inputStream = resources.openRawResource(R.raw.um)
        intro.text = CommonUtil.getUTFString(inputStream)
    }
}
