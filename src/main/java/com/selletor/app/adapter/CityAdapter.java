/*
 * Binds each City to an item_city row. ListBaseAdapter supplies the count and the items. getView
 * inflates a row only when no recycled view is given, and keeps its four TextViews in a holder
 * stored as the view's tag. It then fills them with the office name and with the address, phone
 * and e-mail, each after its label.
 */
package com.selletor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.City;

import java.util.List;

/**
 * Mediation committee offices: name, address, phone numbers and e-mail, one row each, shown as
 * given (values are not trimmed).
 */
public class CityAdapter extends ListBaseAdapter<City> {

    public CityAdapter(Context context, List<City> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so the layout is inflated and its
        // views are looked up once. A reused row gets the same holder back from its tag, which
        // skips findViewById on every scroll.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.institutionName);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.phone = (TextView) convertView.findViewById(R.id.phone);
            holder.email = (TextView) convertView.findViewById(R.id.email);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        City city = list.get(position);
        holder.name.setText(text(city.getInstitutionName()));
        // Labels stay even when the value is null, so a null address shows "地址：" alone.
        holder.address.setText("地址：" + text(city.getAddress()));
        holder.phone.setText("电话：" + text(city.getPhoneNumber()));
        holder.email.setText("邮箱：" + text(city.getEmail()));
        return convertView;
    }

    /**
     * Maps null to "". Without this, string concatenation would show a missing field as "电话：null".
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }

    private class ViewHolder {
        TextView name;
        TextView address;
        TextView phone;
        TextView email;
    }
}
