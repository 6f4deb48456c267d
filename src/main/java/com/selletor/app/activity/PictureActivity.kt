/*
 * Shows one of three bundled images in a zoomable PhotoView, chosen by the "picture" extra, and
 * closes when the photo is tapped.
 */
package com.selletor.app.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.selletor.app.R
import com.selletor.app.utils.GlideUtils
import uk.co.senab.photoview.PhotoView
import uk.co.senab.photoview.PhotoViewAttacher

class PictureActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picture)
        initView()
    }

    private fun initView() {
        var picture = intent.getStringExtra("picture");
        if (picture != null) {
            // Only "1", "2" and "3" load an image; a missing or any other value leaves the view
            // empty, but tapping still closes the screen.
            when (picture) {
                "1" -> GlideUtils.displayImageDrawable(this, R.drawable.xkz, findViewById(R.id.img_photo) as PhotoView);
                "2" -> GlideUtils.displayImageDrawable(this, R.drawable.img_bx, findViewById(R.id.img_photo) as PhotoView);
                "3" -> GlideUtils.displayImageDrawable(this, R.drawable.img_yyzzz, findViewById(R.id.img_photo) as PhotoView);
            }
        }



        (findViewById(R.id.img_photo) as PhotoView).setOnPhotoTapListener(object : PhotoViewAttacher.OnPhotoTapListener {
            // Any tap on the photo closes the activity.
            override fun onPhotoTap(view: View, x: Float, y: Float) {
                finish()
            }
        })
    }
}
