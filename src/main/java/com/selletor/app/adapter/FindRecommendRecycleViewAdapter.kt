/*
 * Binds each News item to a recommendation row: the title and description go into two text views,
 * and Glide loads the news image into the row's icon.
 */
package com.selletor.app.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selletor.app.R
import com.selletor.app.bean.News

class FindRecommendRecycleViewAdapter(layoutResId: Int, data: List<News>?,private val contex: Context?)
    : BaseQuickAdapter<News, BaseViewHolder>(layoutResId,data) {


    override fun convert(helper: BaseViewHolder, item: News) {
        helper.setText(R.id.find_tv_title,item.title)
        helper.setText(R.id.find_tv_column,item.description)
        // Glide is started with the context passed to the constructor rather than the adapter's
        // own, and dontAnimate shows the loaded image without a transition, with icon_error shown
        // on failure.
        Glide.with(contex).load(item.imageUrl).dontAnimate().error(R.drawable.icon_error).into(helper.getView<View>(R.id.find_iv_icon) as ImageView)
    }


}
