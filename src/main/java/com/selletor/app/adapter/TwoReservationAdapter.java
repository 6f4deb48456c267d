/*
 * Lists the replacement vaccines of one group, chosen from a list of TwoVaccine groups. The
 * constructor's index picks the group, and count, items and rows all read that group's inner
 * vaccine list. The row whose position equals the group's selectIndex gets the blue background.
 * Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.selletor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.TwoVaccine;

import java.util.List;

public class TwoReservationAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context mContext;
	private List<TwoVaccine> vaccineList = null;
	/**
	 * Index into vaccineList. It must be a valid group index, because getCount and getView read it
	 * directly.
	 */
	private int intex;
	

	public TwoReservationAdapter(Context c,List<TwoVaccine> list,int i) {

		mContext = c;
		inflater = LayoutInflater.from(mContext);
		this.vaccineList=list;
		this.intex=i;
	}

	@Override
	public int getCount() {
		return vaccineList.get(intex).getVaccineList().size();
	}

	@Override
	public Object getItem(int menu) {
		return vaccineList.get(intex).getVaccineList().get(menu);
	}

	@Override
	public long getItemId(int menuid) {
		return menuid;
	}

	@Override
	public View getView(final int index, View view, ViewGroup arg2) {
		ViewHolder holder;
	
		if (view == null) {
			view = inflater.inflate(
				R.layout.two_reservation_popup_item, null);
			holder = new ViewHolder();
			holder.vaccineName = (TextView) view.findViewById(R.id.vaccineName);
			holder.vaccineContent = (TextView) view.findViewById(R.id.vaccineContent);
			holder.vaccineMoney = (TextView) view.findViewById(R.id.vaccineMoney);
			holder.two_reservation_backgroud = (LinearLayout) view.findViewById(R.id.two_reservation_backgroud);
			holder.displaceVaccineId = (TextView) view.findViewById(R.id.displaceVaccineId);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.vaccineName.setText(vaccineList.get(intex).getVaccineList().get(index).getVaccineName());
		// Hidden first so a recycled row does not keep its previous item's price. It is shown
		// again only when the price is above zero, so a zero price shows no amount.
		holder.vaccineMoney.setVisibility(View.GONE);
		if(vaccineList.get(intex).getVaccineList().get(index).getPrice()>0){
			holder.vaccineMoney.setText(vaccineList.get(intex).getVaccineList().get(index).getPrice()+"元");
			holder.vaccineMoney.setVisibility(View.VISIBLE);
		}
		holder.vaccineContent.setText("生产企业："+vaccineList.get(intex).getVaccineList().get(index).getCorp_FullName());
		// The empty-string prefix turns the numeric id into text, which is stored in a view of the
		// row.
		holder.displaceVaccineId.setText(""+vaccineList.get(intex).getVaccineList().get(index).getDisplaceVaccineId());
		
		
	
		// Only the row equal to the group's selectIndex is blue; the caller changes that index in
		// the group and refreshes the list to move the highlight.
		if(index==vaccineList.get(intex).getSelectIndex()){
			holder.two_reservation_backgroud.setBackgroundResource(R.drawable.two_reservation_item_blue);
		}
		else{
			holder.two_reservation_backgroud.setBackgroundResource(R.drawable.two_reservation_item);
		}
		
		return view;
	}

	class ViewHolder{
		TextView 										vaccineName;//疫苗名称
		TextView 										vaccineContent;//疫苗详述
		TextView 										vaccineMoney;//钱
		TextView 										displaceVaccineId;
		LinearLayout two_reservation_backgroud;

		
	
	}
}
