/*
 * Lists DisplaceVaccineItem entries showing name, price and producer, and highlights the rows the
 * caller has chosen. setSelect_index supplies 1-based row numbers. getView compares each row
 * against the first two of them and switches the row background and a check-mark image to match.
 */
package com.selletor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.DisplaceVaccineItem;

import java.util.List;

public class OptionalAdapter extends BaseAdapter{
	private Context mContext;  
	private LayoutInflater inflater; 
	private List<DisplaceVaccineItem> vaccineList = null; 
	/**
	 * Holds 1-based row numbers. Once set, it must contain at least two entries, because getView
	 * reads indexes 0 and 1.
	 */
	private List<Integer> select_index = null;  
	
    public OptionalAdapter(Context c,List<DisplaceVaccineItem> list) {  
        mContext = c;  
        inflater = LayoutInflater.from(mContext);  
        this.vaccineList = list;
    }  
    
    public void setSelect_index(List<Integer> select_index) {
		this.select_index = select_index;
	}
    
	@Override
	public int getCount() {
		return vaccineList.size();
	}

	@Override
	public Object getItem(int position) {
		return vaccineList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.optional_popup_item, null);
			 
			holder = new ViewHolder();  
			
			holder.vaccineName = (TextView) convertView.findViewById(R.id.vaccineName);
			holder.vaccineContent = (TextView) convertView.findViewById(R.id.vaccineContent);
			holder.vaccineMoney = (TextView) convertView.findViewById(R.id.vaccineMoney);
			holder.bc = (LinearLayout) convertView.findViewById(R.id.two_reservation_backgroud);
			holder.triangle_ok = (ImageView) convertView.findViewById(R.id.triangle_ok);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.vaccineName.setText(vaccineList.get(position).getVaccineName());
		// The price is followed by a fixed currency suffix, and the producer text by a fixed
		// prefix.
		holder.vaccineMoney.setText(vaccineList.get(position).getPrice()+"元");
		holder.vaccineContent.setText("生产企业："+vaccineList.get(position).getCorp_FullName());
		 
		// While the selection list is null, the background and check mark are left unchanged.
		if (select_index !=null) {
			// The stored numbers are 1-based, hence the minus one. For example, select_index [2,
			// 5] highlights rows 1 and 4 and resets every other row to the plain background.
			if (position == select_index.get(0)-1||position==select_index.get(1)-1) {
			    holder.bc.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.two_reservation_item_blue));
			    holder.triangle_ok.setVisibility(View.VISIBLE);
			}else {
				holder.bc.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.two_reservation_item));
				holder.triangle_ok.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
	   class ViewHolder {
		    TextView vaccineName,vaccineContent,vaccineMoney;
		    LinearLayout bc;
		    ImageView triangle_ok;
		} 
}
