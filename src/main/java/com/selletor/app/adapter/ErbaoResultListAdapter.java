/*
 * Fills item_erbao_result rows from VaccineData items, with count and items coming from
 * ListBaseAdapter's list. The exam item is taken from the vaccine name, the date from rsvdate and
 * the result from remark. The row's three TextViews are looked up once and kept in a holder stored
 * as the view's tag.
 */
package com.selletor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.VaccineData;

import java.util.List;

/**
 * Health-check results: the exam item, its date and the result remark, one row each.
 */
public class ErbaoResultListAdapter extends ListBaseAdapter<VaccineData> {

    public ErbaoResultListAdapter(Context context, List<VaccineData> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when there is no recycled row; otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_erbao_result, null);
            holder = new ViewHolder();
            holder.projectName = (TextView) convertView.findViewById(R.id.result_ProjectName);
            holder.date = (TextView) convertView.findViewById(R.id.result_ExaminationDate);
            holder.result = (TextView) convertView.findViewById(R.id.result_ExaminationResult);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each bind overwrites all three views, so a recycled row never keeps text from the
        // position it showed before.
        VaccineData vd = list.get(position);
        holder.projectName.setText(vd.getVaccinename());
        holder.date.setText(vd.getRsvdate());
        holder.result.setText(vd.getRemark());
        return convertView;
    }

    private class ViewHolder {
        TextView projectName;
        TextView date;
        TextView result;
    }
}
