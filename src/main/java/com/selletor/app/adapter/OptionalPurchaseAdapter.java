/*
 * Binds a list of paid vaccine purchases to list rows, reusing inflated rows through a ViewHolder
 * kept in the view tag. The displayMode passed at construction picks the row style: mode 1 shows
 * the cancel icon and the purchase time, while any other value hides the icon and shows the
 * inoculation finish time. Each ViewHolder is also the click listener of its own cancel icon.
 * getView refreshes the holder's stored position on every bind, so a tap hands the
 * CancelReservationListener the item that row currently shows.
 */
package com.selletor.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.DisplaceVaccineItem;

import java.util.List;

public class OptionalPurchaseAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context mContext;
	private List<DisplaceVaccineItem> displaceList = null;
	private CancelReservationListener listener;
	/**
	 * 1 means cancellable purchases. It is read on every getView, so every row uses the same
	 * style.
	 */
	private int displayMode;
	
	

	public OptionalPurchaseAdapter(Context c,List<DisplaceVaccineItem> list,CancelReservationListener listener,int displayMode) {
		mContext = c;
		inflater = LayoutInflater.from(mContext);
		this.displaceList=list;
		this.listener = listener;
		this.displayMode=displayMode;
	}

	@Override
	public int getCount() {
		return displaceList.size();
	}

	@Override
	public Object getItem(int menu) {
		return displaceList.get(menu);
	}

	@Override
	public long getItemId(int menuid) {
		return menuid;
	}
	
	@Override
	public View getView(int index, View view, ViewGroup arg2) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(
				R.layout.fragment_option_purchase_item, null);
			holder = new ViewHolder();
			
			holder.payTime = (TextView) view.findViewById(R.id.payTime);
			holder.vaccineName = (TextView) view.findViewById(R.id.name);
			holder.moneyValue = (TextView) view.findViewById(R.id.moneyValue);
			holder.corp_FullName = (TextView) view.findViewById(R.id.corp_FullName);
			
			holder.cancelReservation = (ImageView) view.findViewById(R.id.cancelReservation);
			// Registered only when the view is inflated; the holder stays the listener when the
			// view is later recycled for another item.
			holder.cancelReservation.setOnClickListener(holder);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if(displayMode==1){
			holder.cancelReservation.setVisibility(View.VISIBLE);
		}
		else{
			holder.cancelReservation.setVisibility(View.GONE);
		}
		DisplaceVaccineItem dv = displaceList.get(index);
			if(displayMode==1){
				holder.payTime.setText("购买时间："+dv.getPayTime());
			}
			else{
				holder.payTime.setText("接种时间："+dv.getFinishTime());
			}
			holder.vaccineName.setText(dv.getVaccineName());
			holder.corp_FullName.setText("生产企业："+dv.getCorp_FullName());
			// Html.fromHtml renders the font tag, so only the paid marker is green and the price
			// itself stays plain text.
			holder.moneyValue.setText(Html.fromHtml("金额："+dv.getPrice()+"元<font color='#00ba60'>(已付款)</font>"));
			// Must run on every bind, not only on inflate, otherwise a recycled row would cancel
			// the item it showed before.
			holder.setPosition(index);
		return view;
	}
	class ViewHolder implements View.OnClickListener{
		TextView payTime;
		TextView vaccineName;
		TextView moneyValue;
		TextView corp_FullName;
		ImageView cancelReservation;
		int position;
		public void setPosition(int position){
			this.position = position;
		}
		@Override
		public void onClick(View view){
			// Looks the item up at click time using the stored position, so the listener gets
			// whatever item sits at that index now.
			DisplaceVaccineItem dv = displaceList.get(position);
			switch (view.getId()) {
			case R.id.cancelReservation:
				listener.cancelReservation(dv);
				break;
			default:
				break;
			}
		}
	}
	public interface CancelReservationListener{
		public void cancelReservation(DisplaceVaccineItem dv);
	}
}
