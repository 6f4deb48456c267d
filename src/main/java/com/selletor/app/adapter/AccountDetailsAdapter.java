/*
 * Binds a list of account-detail records to list rows, each showing a description, an amount, a
 * time and a balance. The constructor captures the context, an inflater and a density value once.
 * getView reads the record at the given position and fills a ViewHolder whose four TextViews are
 * looked up right after the row is inflated. The adapter keeps a reference to the caller's list,
 * so the size and order it shows are whatever that list holds.
 */
package com.selletor.app.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.AccountDetailsDtoList;
import com.selletor.app.utils.CommonUtil;

import java.util.List;

public class AccountDetailsAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<AccountDetailsDtoList> lists;
	/**
	 * Read once in the constructor from CommonUtil.getDpi; getView compares it against 1 to decide
	 * whether to set explicit text sizes.
	 */
	private float mDesityDpi = 0;

	public AccountDetailsAdapter(Context mContext,
			List<AccountDetailsDtoList> dto) {
		this.mContext = mContext;
		this.lists = dto;
		this.inflater = LayoutInflater.from(mContext);
		mDesityDpi = CommonUtil.getDpi(mContext);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Always inflates a fresh row; recycled views are never reused
		if (null == null) {

			convertView = inflater.inflate(
					R.layout.activity_accountdetails_item, null);
			holder = new ViewHolder();
			holder.details = (TextView) convertView
					.findViewById(R.id.detail);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.balance = (TextView) convertView
					.findViewById(R.id.balance);

			// Sizes are forced in sp (16, 20, 14, 14) only when the stored value is above 1; at 1
			// or below the sizes from the layout are kept.
			if (mDesityDpi > 1) {
				holder.details.setTextSize(TypedValue.COMPLEX_UNIT_SP , 16);
				holder.money.setTextSize(TypedValue.COMPLEX_UNIT_SP , 20);
				holder.time.setTextSize(TypedValue.COMPLEX_UNIT_SP , 14);
				holder.balance.setTextSize(TypedValue.COMPLEX_UNIT_SP , 14);
			} 
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.details.setText(lists.get(position).getBody());
		// Type 1 draws the amount in the blue colour resource, and any other type sets it to
		// black, so every row gets an explicit colour.
		if (lists.get(position).getType() == 1) {
			holder.money.setTextColor(mContext.getResources().getColor(
					R.color.account_details_item_blue));
		}else{
			holder.money.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		holder.money.setText(lists.get(position).getMoney());
		holder.time.setText(lists.get(position).getTime());
		// The balance is shown after a fixed label prefix rather than on its own.
		holder.balance.setText("账户余额："+lists.get(position).getBalance());
		return convertView;
	}

	/**
	 * Caches the row's four TextViews and is stored as the row's tag right after inflation.
	 */
	class ViewHolder {
		TextView details;
		TextView money;
		TextView time;
		TextView balance;
	}
}
