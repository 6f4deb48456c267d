/*
 * Shows each Children entry in a list row by writing only its name into the row's text view;
 * nothing else from the item is bound.
 */
package com.selletor.app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selletor.app.R
import com.selletor.app.entity.Children

class InoculationMainBabyAdapter(layoutResId: Int,  data: List<Children>?): BaseQuickAdapter<Children, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: Children) {
        helper.setText(R.id.tv_baby_item_name,item.name)
    }

}
