/*
 * Binds each VaccineData to a vaccination-plan timeline row showing name, step, status, date, a
 * step color and an overdue marker. A 未接种 row gets red status text and a 预计 date. If that date
 * parses and lies before now, an overdue icon appears and the date turns red. resetTextColor first
 * restores each view's first-seen default color, so recycled rows don't keep red from an earlier
 * item.
 */
package com.selletor.app.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selletor.app.R;
import com.selletor.app.entity.VaccineData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 接种计划
 */
public class InoculationPlanItemAdapter extends BaseQuickAdapter<VaccineData, BaseViewHolder> {


    private List<VaccineData> data;

    public InoculationPlanItemAdapter(@LayoutRes int layoutResId, @Nullable List<VaccineData> data) {
        super(layoutResId, data);
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, VaccineData item) {
        int position = helper.getLayoutPosition();

        //疫苗名称
        helper.setText(R.id.tv_ryitem_vaccinename, item.getVaccinename());
        // the row opens the vaccine's details (the fragment's OnItemChildClickListener)
        helper.addOnClickListener(R.id.ll_plan);

        // 疫苗步骤
        helper.setText(R.id.tv_ryitem_step, item.getStep());

        // 是否已接种
        helper.setText(R.id.tv_isinoculation, "(" + item.getIsinoculation() + ")");

        //设置接种状态颜色
        resetTextColor(helper, R.id.tv_isinoculation);
        // Only the exact string 未接种 counts as not inoculated. Any other status is shown with the
        // 已接种 prefix.
        if (item.getIsinoculation().equals("未接种")) {
            helper.setTextColor(R.id.tv_isinoculation, Color.RED);
            //设置预计接种时间
            helper.setText(R.id.tv_ryitem_rsvdate, "预计:" + item.getRsvdate());

        } else {
            helper.setText(R.id.tv_ryitem_rsvdate, "已接种:" + item.getRsvdate());
        }

        /***
         * 第一步疫苗 颜色为红色
         * 第二步疫苗 颜色为橙色
         * 第三步疫苗 颜色为绿色
         * 第四步疫苗 颜色为蓝色
         */
        if (position == 1 || position == 5) {
            helper.setBackgroundColor(R.id.recyclerview_line, mContext.getResources().getColor(R.color.red));

            helper.setBackgroundRes(R.id.recyclerview__icon, R.drawable.inoculation_red);

        } else if (position == 2 || position == 6) {
            helper.setBackgroundColor(R.id.recyclerview_line, mContext.getResources().getColor(R.color.text_orange));

            helper.setBackgroundRes(R.id.recyclerview__icon, R.drawable.inoculation_orange);

        } else if (position == 3 || position == 7) {
            helper.setBackgroundColor(R.id.recyclerview_line, mContext.getResources().getColor(R.color.icon_green));

            helper.setBackgroundRes(R.id.recyclerview__icon, R.drawable.inoculation_green);
        } else {
            helper.setBackgroundColor(R.id.recyclerview_line, mContext.getResources().getColor(R.color.text_blue));

            helper.setBackgroundRes(R.id.recyclerview__icon, R.drawable.inoculation_blue);
        }

        // Hidden and reset first, so a recycled row shows the overdue marker only when this item
        // qualifies.
        helper.setVisible(R.id.iv_yq, false);
        resetTextColor(helper, R.id.tv_ryitem_rsvdate);
        try {
            Date newDate = new Date();

            // Rsvdate must match yyyy.MM.dd. A date that fails to parse throws, is caught below,
            // and leaves the marker hidden.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            String myString = item.getRsvdate();
            Date d = sdf.parse(myString);
            // The parsed date is midnight, and it is compared with the current moment. So today's
            // date already counts as before now.
            boolean flag = d.before(newDate);


            if (item.getIsinoculation().equals("未接种") && flag) {
                //设置显示隐藏
                helper.setVisible(R.id.iv_yq, true);
                Glide.with(mContext).load(R.drawable.iv_dose).into((ImageView) helper.getView(R.id.iv_yq));
                helper.setTextColor(R.id.tv_ryitem_rsvdate, Color.RED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        helper.addOnClickListener(R.id.ll_plan);
    }

    /**
     * The first call stores the view's default ColorStateList in its tag under its own view id,
     * and every call reapplies it. A later setTextColor does not change the cached value.
     */
    private static void resetTextColor(BaseViewHolder helper, int viewId) {
        TextView tv = helper.getView(viewId);
        ColorStateList def = (ColorStateList) tv.getTag(viewId);
        if (def == null) {
            def = tv.getTextColors();
            tv.setTag(viewId, def);
        }
        tv.setTextColor(def);
    }
}
