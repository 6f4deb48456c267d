/*
 * Fills one vaccination row per VaccineData item: the vaccine name and step, the reservation date
 * and a price badge, with the divider hidden under the last row.
 */
package com.selletor.app.adapter

import android.text.Html

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selletor.app.R
import com.selletor.app.entity.VaccineData

class InoculationMainAdapter(layoutResId: Int, data: List<VaccineData>?) : BaseQuickAdapter<VaccineData, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: VaccineData) {
        val position = helper.layoutPosition
        val data: List<VaccineData>? = getData()
        // Only the last row hides tv_line; with 3 items, position 2 hides the divider and
        // positions 0 and 1 show it. Both branches set visibility because row views are recycled.
        if (data?.size!! - 1==position){
            helper.setVisible(R.id.tv_line, false)
        }else{
            helper.setVisible(R.id.tv_line, true)
        }

        if (item.status==0){

            // Status 0 appends a red 缺苗 label, which Html.fromHtml turns into styled text; any
            // other status shows the plain name and step.
            val format =  "" + item.vaccinename + " " + item.step + " <font color=" + "'#FF003c'" + ">缺苗</font>"

            helper.setText(R.id.tv_Vaccine, Html.fromHtml(format))

        }else{
            helper.setText(R.id.tv_Vaccine, "" + item.vaccinename + " " + item.step)

        }


        helper.setText(R.id.tv_rsvdate,  item.rsvdate)

        // Only an exact match with "免费" selects the iv_mf badge; every other price type gets
        // iv_zf.
        if (item.pricetype=="免费"){
            helper.setBackgroundRes(R.id.iv_zf,R.drawable.iv_mf)

        }else{
            helper.setBackgroundRes(R.id.iv_zf,R.drawable.iv_zf)
        }

    }

}
