/*
 * Shows child relation records (baby, parents, inoculation institution) as list rows and
 * highlights at most one of them. The caller chooses the selected row with setIndex, and getView
 * compares each position against that index to pick the background. After changing the index, the
 * caller must refresh the list for the highlight to move. Rows are recycled through a ViewHolder
 * kept in the view tag.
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
import com.selletor.app.entity.ChildrenRelationMore;

import java.util.List;

public class RelationMoreListAdapter extends BaseAdapter {
	private Context mContext;

	private LayoutInflater inflater;

	private List<ChildrenRelationMore> list;

	/**
	 * -1 matches no position, so no row is highlighted until setIndex is called.
	 */
	private int index = -1;
	private String avatarPrefix;//头像前缀
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	public void setAvatarPrefix(String avatarPrefix){
		this.avatarPrefix = avatarPrefix;
	}

	public RelationMoreListAdapter(Context mContext,
			List<ChildrenRelationMore> list) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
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
		ViewHolder holder;
		
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.dialog_relation_list_item, null);
			holder = new ViewHolder();
			
			holder.babyname = (TextView) convertView.findViewById(R.id.babyname);
			holder.babybirth = (TextView) convertView.findViewById(R.id.babybirth);
			holder.mothername = (TextView) convertView.findViewById(R.id.mothername);
			holder.fathername = (TextView) convertView.findViewById(R.id.fathername);
			holder.inoculation = (TextView) convertView.findViewById(R.id.inoculation);
			holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.select_layout);
			convertView.setTag(holder);

		} else {
			
			holder = (ViewHolder) convertView.getTag();
		}

		ChildrenRelationMore children = list.get(position);
		
		// Each field is a fixed Chinese label followed by the concatenated value, so a null value
		// shows as the text "null".
		holder.babyname.setText("宝宝姓名："+children.getName());
		holder.babybirth.setText("出生日期："+children.getBirthDate());
		holder.mothername.setText("妈妈姓名："+children.getMotherName());
		holder.fathername.setText("爸爸姓名："+children.getFatherName());
		holder.inoculation.setText("接种机构："+children.getInstitutionName());
		// Both branches set a background, so a row that was highlighted is reset when it is
		// recycled for another position.
		if (index == position) {
			holder.selectLayout.setBackgroundResource(R.drawable.relationmore_item_select_bg);
		} else {
			holder.selectLayout.setBackgroundResource(R.drawable.message_item_bg);
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView babyname;
		TextView babybirth;
		TextView mothername;
		TextView fathername;
		TextView inoculation;
		LinearLayout selectLayout;
	}
}
