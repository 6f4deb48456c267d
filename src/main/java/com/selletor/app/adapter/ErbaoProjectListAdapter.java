/*
 * Shows exam projects as rows holding a project name, a price type label and a reservation state
 * label. The price type text picks the colour of its label. The state text picks the state label's
 * colour, background and visibility, and an unlisted state hides the label. Views are recycled
 * through a ViewHolder, so each bind clears the state label's background before styling it.
 */
package com.selletor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.ErbaoExamRvsData;

import java.util.List;

public class ErbaoProjectListAdapter extends BaseAdapter {

	private Context mContext;
	private List<ErbaoExamRvsData> list;
	private LayoutInflater inflater;

	public ErbaoProjectListAdapter(Context mContext, List<ErbaoExamRvsData> list) {
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.erbao_project_list_item, null);
			holder = new ViewHolder();
			holder.projectName = (TextView) convertView.findViewById(R.id.projectName);
			holder.priceType = (TextView) convertView.findViewById(R.id.charge_iv);
			holder.reservationState = (TextView) convertView.findViewById(R.id.available_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ErbaoExamRvsData rd = list.get(position);
		holder.projectName.setText(rd.getExamName());
		// Both strings are compared with equals, so they must be non-null.
		String priceType = rd.getPriceType();
		String rState = rd.getReservationState();
		// Free items get the main colour and self-paid items orange; any other text keeps whatever
		// colour the view already had.
		if (priceType.equals("免费")) {
			holder.priceType.setTextColor(mContext.getResources().getColor(R.color.main_color));
		} else if (priceType.equals("自费")) {
			holder.priceType.setTextColor(mContext.getResources().getColor(R.color.text_orange));
		}
		holder.priceType.setText(priceType);
		// Clears the background first, because a recycled row may still carry state_bg from an
		// expired or examined item, and only those two states set it again.
		holder.reservationState.setBackgroundResource(0);
		// Bookable shows in the main colour; expired and examined show on state_bg in the
		// examination colour; reserved and over-age show in orange; any other state is set to
		// GONE.
		if (rState.equals("可预约")) {
			holder.reservationState.setTextColor(mContext.getResources().getColor(R.color.main_color));
			holder.reservationState.setVisibility(View.VISIBLE);
		} else if (rState.equals("已过期")) {
			holder.reservationState.setBackgroundResource(R.drawable.state_bg);
			holder.reservationState.setTextColor(mContext.getResources().getColor(R.color.text_examination));
			holder.reservationState.setVisibility(View.VISIBLE);
		} else if (rState.equals("已预约")) {
			holder.reservationState.setTextColor(mContext.getResources().getColor(R.color.text_orange));
			holder.reservationState.setVisibility(View.VISIBLE);
		} else if (rState.equals("已体检")) {
			holder.reservationState.setBackgroundResource(R.drawable.state_bg);
			holder.reservationState.setTextColor(mContext.getResources().getColor(R.color.text_examination));
			holder.reservationState.setVisibility(View.VISIBLE);
		} else if (rState.equals("已超龄")) {
			holder.reservationState.setTextColor(mContext.getResources().getColor(R.color.text_orange));
			holder.reservationState.setVisibility(View.VISIBLE);
		} else {
			holder.reservationState.setVisibility(View.GONE);
		}
		// The text is set even when the label is hidden.
		holder.reservationState.setText(rState);
		return convertView;
	}

	private class ViewHolder {
		TextView projectName;
		TextView priceType;
		TextView reservationState;
	}
}
