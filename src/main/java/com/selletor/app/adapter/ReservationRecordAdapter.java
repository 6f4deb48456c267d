/*
 * Fills reservation record rows through BaseQuickAdapter, which calls convert once for each bound
 * item. Every row shows the baby name from the first stored ParentInfo record, read again on each
 * convert. Beside it are the item's date and time slot, vaccine and dose step, and institution.
 */
package com.selletor.app.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selletor.app.R;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.VaccineData;

import java.util.List;

/**
 * 预约记录适配器
 */

public class ReservationRecordAdapter extends BaseQuickAdapter<VaccineData,BaseViewHolder> {


    public ReservationRecordAdapter(int layoutResId,@Nullable List<VaccineData> data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VaccineData item) {
        ParentInfo parentInfo = ParentInfo.findFirst(ParentInfo.class);
        String tv_babyName = parentInfo.getBaby_name();

        // Date and time slot are joined with a single space.
        helper.setText(R.id.tv_rsvdate, item.getRsvdate()+" "+item.getTimestr());
        helper.setText(R.id.tv_vaccinename, item.getVaccinename()+" "+item.getStep());
        helper.setText(R.id.tv_babyName,tv_babyName);
        helper.setText(R.id.tv_institutionname, item.getInstitutionname());

    }
}
