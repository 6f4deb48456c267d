/*
 * Supplies gallery cells, one per exam category, each showing the category name at one third of
 * the screen width. The caller marks a chosen index with setSelection. getView colours that cell
 * with the main colour and every other cell grey.
 */
package com.selletor.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.ErbaoExamCategoryList;

import java.util.List;

public class ErbaoGalleryAdapter extends BaseAdapter {

	/**
	 * One instance is shared by every cell, so all cells get the same width.
	 */
	private LinearLayout.LayoutParams lp;
	private int selection;
	private Context mContext;
	private LayoutInflater inflater;
	private List<ErbaoExamCategoryList> list;

	/**
	 * mContext must be an Activity, since its window manager gives the display width. For example,
	 * a 1080 px display gives 360 px cells, so three cells fit across.
	 */
	public ErbaoGalleryAdapter(Context mContext, List<ErbaoExamCategoryList> list,
								Gallery mGallery) {
		this.mContext = mContext;
		int width= ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
		lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp.width = width / 3;
		lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
		inflater = LayoutInflater.from(mContext);
		this.list = list;
	}
	/**
	 * Only stores the index; the colours change when the views are next bound, so the caller must
	 * refresh the gallery to move the highlight.
	 */
	public void setSelection(int selection){
		this.selection = selection;
	}
	@Override
	public int getCount() {
		int size = list.size();
		if(size<=0){
			size = 0;
		}
		return size;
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
		ViewHodler holder = null;
		if (convertView == null) {
			holder = new ViewHodler();
			convertView = inflater.inflate(R.layout.erbao_gallery_item, null);
			holder.month = (TextView) convertView.findViewById(R.id.month);
			holder.month.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		holder.month.setText(list.get(position).getExamCategoryName());
		System.out.println("wj:" + list.get(position).getExamCategoryName());
		// Both branches set a colour, so a recycled cell never keeps the highlight of the row it
		// showed before.
		if(selection == position){
			holder.month.setTextColor(mContext.getResources().getColor(R.color.main_color));
		}else{
			holder.month.setTextColor(Color.parseColor("#a0a0a0"));
		}
		return convertView;
	}

	class ViewHodler {
		TextView month;
	}

}
