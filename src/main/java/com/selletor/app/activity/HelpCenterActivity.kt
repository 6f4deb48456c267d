/*
 * Help screen that loads two bundled drawables into its two image views through GlideUtils.
 */
package com.selletor.app.activity

import android.content.Context
import android.os.Bundle

import com.selletor.app.R
import com.selletor.app.utils.GlideUtils
import kotlinx.android.synthetic.main.activity_help_center.*

class HelpCenterActivity : BaseActivity() {
    private var mContext: Context? = null

    /**
     * 帮助中心
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_center)
        // mContext must be set before initView runs, because initView passes it to GlideUtils.
        mContext = this
        showTab("帮助中心", 0)
        initView()
    }

    private fun initView() {
        GlideUtils.displayImageDrawable(mContext, R.drawable.help1, img_help1)
        GlideUtils.displayImageDrawable(mContext, R.drawable.help2, img_help2)
    }


}
