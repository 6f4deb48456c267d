/*
 * Shows a static layout with a titled top bar and the back button visible.
 */
package com.selletor.app.activity

import android.os.Bundle

class ComplaintActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selletor.app.R.layout.activity_complainta)
        showTab("咨询与投诉", 0)
    }

}
