/*
 * Binds each Insurance to an item_insurance_main row, with count and items coming from
 * ListBaseAdapter. The name, cover range and price text are set as given. The compensation is
 * shown after a "最高赔付" prefix. The row's four TextViews are looked up once and kept in a holder
 * stored as the view's tag.
 */
package com.selletor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.Insurance;

import java.util.List;

/**
 * Insurance plans of one product family: name, cover range, maximum compensation and price text.
 */
public class InsuranceMainAdapter extends ListBaseAdapter<Insurance> {

    public InsuranceMainAdapter(Context context, List<Insurance> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when there is no row to recycle; otherwise the holder is read back from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_insurance_main, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_insurancename);
            holder.range = (TextView) convertView.findViewById(R.id.tv_range);
            holder.compensate = (TextView) convertView.findViewById(R.id.compensate);
            holder.price = (TextView) convertView.findViewById(R.id.tv_pricetext);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Insurance insurance = list.get(position);
        holder.name.setText(insurance.getName());
        holder.range.setText(insurance.getRange());
        // The value follows the prefix directly by string concatenation, so a compensation of 100
        // shows as "最高赔付100".
        holder.compensate.setText("最高赔付" + insurance.getCompensate());
        holder.price.setText(insurance.getPricetext());
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView range;
        TextView compensate;
        TextView price;
    }
}
