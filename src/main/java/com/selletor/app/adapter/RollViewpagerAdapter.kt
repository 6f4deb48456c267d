/*
 * Supplies banner pages to a rolling view pager, building one image view per position and loading
 * that banner's image into it with Glide.
 */
package com.selletor.app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.jude.rollviewpager.adapter.StaticPagerAdapter
import com.selletor.app.R
import com.selletor.app.bean.Banner

class RollViewpagerAdapter(private val context: Context?, private val banner: List<Banner>): StaticPagerAdapter() {
    override fun getView(container: ViewGroup, position: Int): View {
        val imageView =  ImageView(container.context)

        imageView.adjustViewBounds = true
        // FIT_XY stretches the image to fill the view without keeping its proportions.
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.layoutParams=ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The position indexes the banner list directly, so it must stay below the size that
        // getCount reports.
        Glide.with(context).load(banner[position].imageUrl).error(R.drawable.img_erro).into(imageView)

        return  imageView
    }

    /**
     * The count is read from the list on every call, so changing the list and then notifying the
     * pager changes the number of pages.
     */
    override fun getCount(): Int {
        return banner.size
    }

}
