/*
 * Renders each insurance package into a row of the layout passed to the constructor, showing its
 * name, price text, year and range.
 */
package com.selletor.app.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selletor.app.R;
import com.selletor.app.bean.AInsurance;

import java.util.List;

public class ChoicePackageAdapter extends BaseQuickAdapter<AInsurance, BaseViewHolder> {
    public ChoicePackageAdapter(int layoutResId, @Nullable List<AInsurance> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AInsurance item) {
        // The layout must contain all four ids, because the base adapter calls convert once for
        // each item it binds.
        helper.setText(R.id.tv_insurancename, item.getInsuranceName())
                .setText(R.id.tv_pricetext, item.getPricetext())
                .setText(R.id.tv_year, item.getYear())
                .setText(R.id.tv_range, item.getRange());
    }
}
