/*
 * Shows vaccination schedule rows with date, vaccine, status, dose step and type, recycling rows
 * through a ViewHolder kept in the view tag. Two cases change the styling. Self-paid entries get
 * an orange type label. An uninoculated entry whose reservation date has already passed gets a red
 * status.
 */
package com.selletor.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.VaccineData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VaccineListAdapter extends BaseAdapter {
	private Context mContext;

	private LayoutInflater inflater;

	private List<VaccineData> list;

	public VaccineListAdapter(Context mContext, List<VaccineData> list) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.vaccine_list_item, null);
			holder = new ViewHolder();

			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.vaccineName = (TextView) convertView
					.findViewById(R.id.vaccineName);
			holder.isInoculation = (TextView) convertView
					.findViewById(R.id.isInoculation);
			holder.step = (TextView) convertView.findViewById(R.id.step);
			holder.necessary = (TextView) convertView
					.findViewById(R.id.necessary);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		VaccineData vd = list.get(position);
		holder.date.setText(vd.getRsvdate());
		holder.vaccineName.setText(vd.getVaccinename());
		holder.isInoculation.setText(vd.getIsinoculation());
		holder.step.setText(vd.getStep());
		// Overwritten by the branch below in both cases.
		holder.necessary.setText(vd.getNecessary() + "(" + vd.getPricetype()
				+ ")");
		// Calls equals on the price type, so it must not be null; the same holds for the status
		// checked below.
		if (vd.getPricetype().equals("自费")) {
			String necessary = "<font color='#FDA120'>" + vd.getNecessary()
					+ "(" + vd.getPricetype() + ")</font>";
			holder.necessary.setText(Html.fromHtml(necessary));
		} else {
			holder.necessary.setText(vd.getNecessary() + "(" + vd.getPricetype()
					+ ")");
		}
		String text = vd.getIsinoculation();
		if (text.equals("未接种")) {
			Date newDate = new Date();
			// Parses dates written as a four-digit year, month and day separated by dots. Any
			// other layout throws ParseException, leaving d null and the status black.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
			String myString = vd.getRsvdate(); // 预约时间

			if (!myString.equals("")) {
				Date d = null;
				try {
					d = sdf.parse(myString);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// A parsed date falls at midnight of that day, so a reservation dated today is
				// already before the current time and turns red. Only a later date stays black.
				boolean flag = d != null && d.before(newDate);
				if (flag) {
					holder.isInoculation.setTextColor(Color.RED);
				} else {
					holder.isInoculation.setTextColor(Color.BLACK);
				}
			} else {
				holder.isInoculation.setTextColor(Color.BLACK);
			}
		} else if (text.equals("已接种")) {
			holder.isInoculation.setTextColor(Color.BLACK);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView date;
		TextView vaccineName;
		TextView isInoculation;
		TextView step;
		TextView necessary;

	}
}
