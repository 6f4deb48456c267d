/*
 * Lists the optional items of an exam project, each row showing a name, a price and an
 * introduction. The introduction comes through CommonUtil.isOnNull with mode 1. When that result
 * is an empty string, the row shows a fixed no-description message instead.
 */
package com.selletor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.ErbaoOptionsItem;
import com.selletor.app.utils.CommonUtil;

import java.util.List;

public class ErbaoProjectDetailAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<ErbaoOptionsItem> list;
	private LayoutInflater inflater;

	public ErbaoProjectDetailAdapter(Context mContext, List<ErbaoOptionsItem> list) {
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
		ErbaoOptionsItem oi = list.get(position);
		// Must not be null, since equals is called on it below.
		String intro = CommonUtil.isOnNull(oi.getOptionalItemIntro(), 1);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.erbao_fragment_ischarg_tixing_item, null);
			holder = new ViewHolder();
			holder.itemName = (TextView) convertView.findViewById(R.id.item_name);
			holder.itemPrice = (TextView) convertView.findViewById(R.id.item_price);
			holder.itemState = (TextView) convertView.findViewById(R.id.item_state);
			holder.ischargItem = (RelativeLayout) convertView.findViewById(R.id.ischargItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.itemName.setText(oi.getOptionalItemName());
		holder.itemPrice.setText(oi.getOptionalItemPrice());
		// The text is set first and is then overwritten by the placeholder when the introduction
		// is empty, so every bind replaces the text left in a recycled row.
		holder.itemState.setText(intro);
		if(intro.equals("")){
			holder.itemState.setText("暂无描述");
		}
		return convertView;
	}

	/**
	 * Attached to each inflated row with setTag, so findViewById runs once per view rather than
	 * once per bind.
	 */
	private class ViewHolder {
		TextView itemName;
		TextView itemPrice;
		TextView itemState;
		RelativeLayout ischargItem;
		CheckBox checkBox;
	}
}
