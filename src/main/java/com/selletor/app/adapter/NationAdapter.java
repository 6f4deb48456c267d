/*
 * Shows a list of names, read from each map's "mName" entry, with a radio button per row, and
 * tracks one selected position. getView checks only the radio whose row position equals selectID.
 * Clicking a radio records that position and reports it to the listener set through
 * setOncheckChanged.
 */
package com.selletor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selletor.app.R;

import java.util.List;
import java.util.Map;

public class NationAdapter extends BaseAdapter {
	
	private List<Map<String, String>> list;
	private Context context;
	/**
	 * Defaults to 0, so the first row shows as checked until setSelectID or a click changes it.
	 */
	private int selectID;
	
	public NationAdapter(Context context , List<Map<String, String>> list){
		this.context = context;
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
	
	/**
	 * Only stores the position; the rows show the new check state once getView runs again.
	 */
	public void setSelectID(int mselectID){
		selectID = mselectID;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewCache viewCache = null;
		if(convertView == null){
			viewCache = new ViewCache();
			convertView = LayoutInflater.from(context).inflate(R.layout.dialog_nation_show_item, null);
			viewCache.name = (TextView) convertView.findViewById(R.id.name);
			viewCache.radio = (RadioButton) convertView.findViewById(R.id.box);
			convertView.setTag(viewCache);
		}else {
			viewCache = (ViewCache) convertView.getTag();
		}
		viewCache.name.setText(list.get(position).get("mName"));
		if (selectID == position) {
			viewCache.radio.setChecked(true);
        }else {
			viewCache.radio.setChecked(false);
		}    
		// A new listener per bind captures this row's final position, so a recycled radio reports
		// its current row. The click itself refreshes no rows, so other radios keep their check
		// until their next bind.
		viewCache.radio.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectID = position;
				
				// The listener is optional; without one the click only updates selectID.
				if (mCheckChange!=null) {
					mCheckChange.setSelectID(selectID);
				}
				
			}
		});
		
		return convertView;
	}
	
	class ViewCache{
		TextView name;
		RadioButton radio;
	}
	
	private OnMyCheckChangedListener mCheckChange;
	  //设置监听事件的方法
	public void setOncheckChanged(OnMyCheckChangedListener listener){
		mCheckChange = listener;
	}
	public interface OnMyCheckChangedListener{
		abstract void setSelectID(int selectID);
	}
}
