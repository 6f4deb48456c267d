/*
 * Binds vaccine-reaction claim records to rows showing a claim title, a creation time, an optional
 * remark and a status line. getView builds the title from the vaccine name plus a fixed suffix and
 * trims the timestamp. It hides the remark view when the remark is empty and turns the record's
 * next routing step into a status label. Rows are recycled through convertView, with a ViewHodler
 * kept in the tag.
 */
package com.selletor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.VaccineInfoData;

import java.util.List;

public class DeclareAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<VaccineInfoData> list;
	
	public DeclareAdapter(Context mContext, List<VaccineInfoData> list) {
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
		ViewHodler hodler = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_declare_item, null);
			hodler = new ViewHodler();
			hodler.declareName = (TextView) convertView.findViewById(R.id.declareName);
			hodler.timeValue = (TextView) convertView.findViewById(R.id.timeValue);
			hodler.declareDetails = (TextView) convertView.findViewById(R.id.declareDetails);
			hodler.stateValue = (TextView) convertView.findViewById(R.id.stateValue);
			convertView.setTag(hodler);
		}else {
			hodler = (ViewHodler) convertView.getTag();
		}
		VaccineInfoData info = list.get(position);
		hodler.declareName.setText(info.getBact_Name()+"疑似接种异常反应补偿保险申报");
		// Replacing "T" with a space and keeping the first 16 characters turns a
		// "yyyy-MM-ddTHH:mm:ss" value into "yyyy-MM-dd HH:mm". A string shorter than 16 characters
		// makes substring throw, and this line sits outside the try block.
		hodler.timeValue.setText(info.getCreateTime().replace("T", " ").substring(0, 16));
		// Visibility is set in both branches because a recycled row may still be visible or hidden
		// from the record it showed before.
		if (!"".equals(info.getRemark())) {
			hodler.declareDetails.setVisibility(View.VISIBLE);
			hodler.declareDetails.setText(info.getRemark());
		}else {
			hodler.declareDetails.setVisibility(View.GONE);
		}
		// Stays null when the routing value matches none of the known step names, and the status
		// view then receives null.
		String flowResult = null;
		try {
			// A null or empty routing step gets the same label as "Inoculation": waiting for the
			// record's own institution.
			if (info.getRouting_Next() !=null && !info.getRouting_Next().equals("")) {
				if (info.getRouting_Next().equals("Inoculation")) {
					flowResult = "等待"+info.getInstitutionName()+"操作";
				}else if (info.getRouting_Next().equals("Person")) {
					flowResult = "等待个人操作";
				}else if (info.getRouting_Next().equals("District_CDC")) {
					flowResult = "等待区/县CDC操作";
				}else if (info.getRouting_Next().equals("City_CDC")) {
					flowResult = "等待市疾控操作";
				}else if (info.getRouting_Next().equals("City_Medicine")) {
					flowResult = "等待市医学会操作";
				}else if (info.getRouting_Next().equals("Province_Medicine")) {
					flowResult = "等待省医学会操作";
				}else if (info.getRouting_Next().equals("Hospital_Mediate")) {
					flowResult = "等待医调委操作操作";
				}else if (info.getRouting_Next().equals("Judicial")) {
					flowResult = "等待司法程序操作";
				}else if (info.getRouting_Next().equals("Manufactor")) {
					flowResult = "等待疫苗厂家操作";
				}else if (info.getRouting_Next().equals("Insurance")) {
					flowResult = "等待保险公司（审核）操作";
				}else if (info.getRouting_Next().equals("Insurance_F")) {
					flowResult = "等待保险公司（财务）操作";
				}else if (info.getRouting_Next().equals("Insurance_B")) {
					flowResult = "等待保险经纪公司操作";
				}else if (info.getRouting_Next().equals("End")) {
					flowResult = "案件结束";
				}
			}else {
				flowResult = "等待"+info.getInstitutionName()+"操作";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		hodler.stateValue.setText(flowResult);
		return convertView;
	}
	
	/**
	 * Holds the row's four TextViews and is stored as the row's tag on first inflation.
	 */
	class ViewHodler{
		TextView declareName;
		TextView timeValue;
		TextView declareDetails;
		TextView stateValue;
	}

}
