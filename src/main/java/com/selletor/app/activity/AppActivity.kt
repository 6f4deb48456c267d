/*
 * Shows a static notice screen: sets the layout, adds a titled tab and loads a bundled drawable
 * into the image view through Glide.
 */
package com.selletor.app.activity

import android.os.Bundle
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.selletor.app.R

class AppActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app)
        showTab("App更名公告",0)
        Glide.with(this).load(R.drawable.app).into(findViewById<ImageView>(R.id.iv_app))
    }

}
