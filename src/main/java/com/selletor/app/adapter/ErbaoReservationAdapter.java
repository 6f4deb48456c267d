/*
 * Shows bookable exam items as rows with a name, a price type and a reservation state, each row
 * with a reserve icon. Tapping the icon opens ErbaoProjectDetailActivity with that item's
 * examItemId and examName as extras. The price type text picks its colour: the main colour for
 * free, orange for self-paid, and otherwise the colour the view already had.
 */
package com.selletor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.activity.ErbaoProjectDetailActivity;
import com.selletor.app.entity.ErbaoExamRvsData;

import java.util.List;

public class ErbaoReservationAdapter extends BaseAdapter {

	private Context mContext;
	private List<ErbaoExamRvsData> list;
	private LayoutInflater inflater;
	private boolean visible = true;
	private int examType;

	public ErbaoReservationAdapter(Context mContext, List<ErbaoExamRvsData> list, boolean visible, int examType) {
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		this.list = list;
		this.visible = visible;
		this.examType = examType;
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.erbao_activity_examination_order_item, null);
			holder = new ViewHolder();
			holder.reservationState = (TextView) convertView.findViewById(R.id.reservation_state);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.priceType = (TextView) convertView.findViewById(R.id.price_type);
			holder.reserve = (ImageView) convertView.findViewById(R.id.reserve);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final, so the click listener created below can capture this row's item.
		final ErbaoExamRvsData erdata = list.get(position);
		holder.name.setText(erdata.getExamName());
		String priceType = erdata.getPriceType();
		String reservationState = erdata.getReservationState();
		// Compared with equals, so getPriceType must not return null.
		if (priceType.equals("免费")) {
			holder.priceType.setTextColor(mContext.getResources().getColor(R.color.main_color));
		} else if (priceType.equals("自费")) {
			holder.priceType.setTextColor(mContext.getResources().getColor(R.color.text_orange));
		}
		holder.priceType.setText(priceType);
		// The state text is shown as given, with no styling by its value.
		holder.reservationState.setText(reservationState);
		holder.reserve.setImageResource(R.drawable.reserve);
		// A new listener replaces the old one on each bind, so a recycled row opens the item it
		// now shows rather than the item it was first built for.
		holder.reserve.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, ErbaoProjectDetailActivity.class);
				intent.putExtra("examItemId", erdata.getExamItemId());
				intent.putExtra("examName", erdata.getExamName());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Found once per inflated view and reused through the tag set on it.
	 */
	class ViewHolder {
		TextView name;
		TextView priceType;
		TextView reservationState;
		ImageView reserve;
	}
}
