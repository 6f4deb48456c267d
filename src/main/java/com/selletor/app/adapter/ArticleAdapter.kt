/*
 * Binds each Article to one list row: its title and description fill the two text views, and Glide
 * loads its image into the row's icon.
 */
package com.selletor.app.adapter

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selletor.app.R
import com.selletor.app.bean.Article

class ArticleAdapter(layoutResId: Int,  data: List<Article>?): BaseQuickAdapter<Article, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: Article) {
        helper.setText(R.id.find_tv_title, item.title)
        helper.setText(R.id.find_tv_column, item.description)
        // Glide is started from the adapter's own mContext, and when the image load fails the
        // icon_error drawable is shown instead.
        Glide.with(mContext).load(item.imageUrl).error(R.drawable.icon_error).into(helper.getView<View>(R.id.find_iv_icon) as ImageView)
    }

}
