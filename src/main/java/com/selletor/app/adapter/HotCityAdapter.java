package com.selletor.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.AllCity;

import java.util.List;

/**
 * Grid cells of the hot cities. Each cell is a TextView with id city holding the city name, drawn
 * unselected (lbs_back, grey text); LbsActivity restyles the tapped one.
 */
public class HotCityAdapter extends ListBaseAdapter<AllCity> {

    public HotCityAdapter(Context context, List<AllCity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_hot_city, parent, false);
        }
        TextView city = (TextView) convertView.findViewById(R.id.city);
        city.setText(list.get(position).getName());
        city.setBackgroundResource(R.drawable.lbs_back);
        city.setTextColor(Color.parseColor("#666666"));
        return convertView;
    }
}
