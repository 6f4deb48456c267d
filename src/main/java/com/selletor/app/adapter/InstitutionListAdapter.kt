/*
 * Lists institutions with their name, address and service time, and marks the row whose id equals
 * the id given to the constructor.
 */
package com.selletor.app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selletor.app.R
import com.selletor.app.entity.Institution

class InstitutionListAdapter(layoutResId: Int, data: List<Institution>?,institutionid : String)
    : BaseQuickAdapter<Institution, BaseViewHolder>(layoutResId,data) {
    private  val institutionid = institutionid
    override fun convert(helper: BaseViewHolder, item: Institution) {
        helper.setText(R.id.name,item.institutionname)
        // Every occurrence of the literal text "null" is removed, so "null" becomes empty and
        // "Road null" becomes "Road ".
        helper.setText(R.id.address,"地址："+item.address.replace("null",""))
        helper.setText(R.id.serviceTime,"服务时间："+item.servicetime.replace("null",""))
        if (item.institutionid==institutionid){
            helper.setBackgroundRes(R.id.setDefault,R.drawable.defaults)
        }else{
            // Resetting to 0 clears the marker when a recycled row that once showed the default
            // now holds another institution.
            helper.setBackgroundRes(R.id.setDefault,0)
        }

    }


}
