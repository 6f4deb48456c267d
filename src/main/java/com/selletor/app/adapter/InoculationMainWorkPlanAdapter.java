/*
 * Binds WorkPlan rows through BaseQuickAdapter. Each row shows the vaccine name, a stock label
 * derived from the state code and an optional remark. Every row except the last also shows a
 * divider.
 */
package com.selletor.app.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selletor.app.R;
import com.selletor.app.bean.WorkPlan;

import java.util.List;

public class InoculationMainWorkPlanAdapter extends BaseQuickAdapter<WorkPlan, BaseViewHolder> {

    private List<WorkPlan> data;

    public InoculationMainWorkPlanAdapter(int layoutResId, @Nullable List<WorkPlan> data) {
        super(layoutResId, data);
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkPlan item) {
        try {

            helper.setText(R.id.tv_item_VaccineName, item.getVaccineName() + ":");

            // States 1 and 2 share the kc_text color for low stock. Any other value, including 0,
            // counts as sufficient stock and uses kc.
            if (item.getState() == 1) {
                helper.setText(R.id.tv_item_VaccineNameState, "缺苗");
                helper.setTextColor(R.id.tv_item_VaccineNameState, mContext.getResources().getColor(R.color.kc_text));
            } else if (item.getState() == 2) {
                helper.setText(R.id.tv_item_VaccineNameState, "少量疫苗");
                helper.setTextColor(R.id.tv_item_VaccineNameState, mContext.getResources().getColor(R.color.kc_text));
            } else {
                helper.setText(R.id.tv_item_VaccineNameState, "库存充足");
                helper.setTextColor(R.id.tv_item_VaccineNameState, mContext.getResources().getColor(R.color.kc));
            }

            int position = helper.getLayoutPosition();
            //如果是最后一条则隐藏横线条
            if (data.size() - 1 == position) {
                helper.setGone(R.id.iv_line, false);
            } else {
                helper.setGone(R.id.iv_line, true);
            }
            if (item.getRemark() != null && !item.getRemark().equals("")) {
                helper.setText(R.id.tv_item_remark, "说明:" + item.getRemark());
                helper.setGone(R.id.tv_item_remark, true);
            } else {
                helper.setGone(R.id.tv_item_remark, false);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
