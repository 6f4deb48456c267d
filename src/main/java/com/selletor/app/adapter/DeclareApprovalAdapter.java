/*
 * Feeds an ExpandableListView with approval steps: each group is one Expandable record, shown as
 * an institution row with an icon and a result, and each child is one of that record's
 * OperationNotice entries. A child row shows a remark, an operator, a time and up to ten attached
 * file names. The list is kept by reference in data and read on every call, so counts and views
 * follow whatever it holds at that moment. Group and child rows are recycled through holder
 * objects stored as view tags. Clicks on file-name views go to the MyClickListener passed in,
 * which receives the name stored in the clicked view's tag.
 */
package com.selletor.app.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.Expandable;
import com.selletor.app.entity.OperationNotice;

import java.util.List;

public class DeclareApprovalAdapter implements ExpandableListAdapter{
	
	/**
	 * Label shown in a group row whose institution code is "Inoculation"; every other matched code
	 * uses a fixed label.
	 */
	private String InstitutionName;
	
	private LayoutInflater inflater;
	
	private Context mContext;
	/**
	 * One listener shared by the file-name views of every child row; its myOnClick receives the
	 * tag that bindFiles and the branches in getChildView put on each view.
	 */
	private MyClickListener mListener;
	
	// Passes the clicked view's tag (a file name) on to myOnClick
	public abstract static class MyClickListener implements View.OnClickListener {
		/**
		 * The cast needs the tag to be a String or null, which holds for the file-name views this
		 * adapter tags.
		 */
		@Override
		public void onClick(View v) {

			myOnClick((String)v.getTag(),v);
		}
		/**
		 * The parameter named position carries the clicked file name taken from the tag, not a row
		 * index.
		 */
		public abstract void myOnClick(String  position, View v);
	}
	
	/**
	 * Keeps the given list itself rather than a copy, so later changes to it are seen by the next
	 * getter call.
	 */
	public DeclareApprovalAdapter(Context context,List<Expandable> data,String InstitutionName,MyClickListener mListener){
		this.mContext = context;
		this.data = data;
		this.InstitutionName = InstitutionName;
		this.mListener = mListener;
		// The inflater is made once here and reused for every row.
		this.inflater = LayoutInflater.from(mContext);
		
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		
		
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		
		
	}

	@Override
	public int getGroupCount() {
		// An empty list gives zero groups; a null list passed to the constructor fails here with a
		// NullPointerException.
		return data.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's child count is the size of its OperationNotice list, so that list must not
		// be null.
		return data.get(groupPosition).getOperationNotice().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).getOperationNotice().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Child ids are positions within their group, so the same child id repeats across groups;
	 * getCombinedChildId adds the group id to tell them apart.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	
	/**
	 * Inflates or reuses a row, then fills it: the state strip shows only on the first group, the
	 * icon and label come from the institution code, and a sent-back record replaces the label.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder;
		//判断convertView是否为空
				if(convertView ==  null)
				{
					//把布局 加载成视图
					convertView = inflater.inflate(R.layout.activity_declareapproval_item, null);
					
					// Looks up the four views once and keeps them in the holder, so a reused row
					// skips findViewById.
					groupViewHolder = new GroupViewHolder();
					
					groupViewHolder.img_comefromIcon = (ImageView) convertView.findViewById(R.id.img_comefromIcon);
					groupViewHolder.tv_item_Institution = (TextView) convertView.findViewById(R.id.tv_item_Institution);
					groupViewHolder.tv_item_Result = (TextView) convertView.findViewById(R.id.tv_item_Result);
					
					groupViewHolder.stateLayout = (LinearLayout) convertView.findViewById(R.id.stateLayout1);
					
					// The holder is stored as the tag and read back in the else branch, so any
					// recycled view handed in must have been built by this method.
					convertView.setTag(groupViewHolder);
				}else{
					//如果convertView对象不为空，可以直接复用临时viewHolder
					groupViewHolder = (GroupViewHolder) convertView.getTag();
				}
		
				// Visibility is set in both branches because a recycled row keeps the state left
				// by its last position; e.g. the row built for position 0 and reused at position 3
				// would otherwise still show the strip.
				if(groupPosition==0){
					groupViewHolder.stateLayout.setVisibility(View.VISIBLE);
				}else{
					groupViewHolder.stateLayout.setVisibility(View.GONE);
				}
				
				//设置数据源
				groupViewHolder.tv_item_Institution.setText(data.get(groupPosition).getInstitution());
				
				// The institution text set just above is always overwritten below by either the
				// sent-back label or currentDot, so the raw code is never the final text.
				groupViewHolder.tv_item_Result.setText(data.get(groupPosition).getResult());
				// Stays null when the code matches no case; the label is then set to null and the
				// icon keeps whatever the recycled view last showed.
				String currentDot = null;
				
				// A switch on a String throws NullPointerException when getInstitution returns
				// null, and matching is exact and case-sensitive, e.g. "person" hits no case.
				switch (data.get(groupPosition).getInstitution()) {
				case "Inoculation":
					// Only this code uses the name given to the constructor.
					currentDot = InstitutionName;
					groupViewHolder.img_comefromIcon.setImageResource(R.drawable.ab_institution_light);
					break;

				case "Person":
					currentDot = "受种者";
					groupViewHolder.img_comefromIcon.setImageResource(R.drawable.ab_baby_light);
					break;

				case "Hospital_Mediate":
					currentDot = "医调委";
					groupViewHolder.img_comefromIcon.setImageResource(R.drawable.ab_mediate_light);
					break;

				case "Province_Medicine":
					currentDot = "省医学会";
					groupViewHolder.img_comefromIcon.setImageResource(R.drawable.ab_gdma_ligth);
					break;

				case "City_Medicine":
					currentDot = "市医学会";
					groupViewHolder.img_comefromIcon.setImageResource(R.drawable.ab_gdma_dark);
					break;

				case "City_CDC":
					currentDot = "市疾控";
					groupViewHolder.img_comefromIcon.setImageResource(R.drawable.ab_gz_cdc_light);
					break;

				case "District_CDC":
					currentDot = "区/县CDC";
					groupViewHolder.img_comefromIcon.setImageResource(R.drawable.ab_gz_cdc_dark);
					break;

				case "Insurance":
					currentDot = "保险公司（审核）";
					groupViewHolder.img_comefromIcon.setImageResource(R.drawable.ab_pingan_dark);
					break;
					
				case "Insurance_F":
					currentDot = "保险公司（财务）";
					groupViewHolder.img_comefromIcon.setImageResource(R.drawable.ab_pingan_light);
					break;

				case "Insurance_B":
					currentDot = "保险经纪公司";
					groupViewHolder.img_comefromIcon.setImageResource(R.drawable.ab_jiangtai_light);
					break;
					
				case "Manufactor":
					currentDot = "疫苗厂家";
					groupViewHolder.img_comefromIcon.setImageResource(R.drawable.ab_pma_light);
					break;
					
				case "Judicial":
					currentDot = "司法程序";
					groupViewHolder.img_comefromIcon.setImageResource(R.drawable.ab_vaccine_enterprise_light);
					break;
				
				}
				
				
				// A sent-back record shows a fixed label in place of the institution label, while
				// the icon chosen above stays.
				if (data.get(groupPosition).isReBack()) {
					
					groupViewHolder.tv_item_Institution.setText("审批未通过");
				}else {
					
					
					groupViewHolder.tv_item_Institution.setText(currentDot);
				}
		
		return convertView;
	}

	/**
	 * Fills one notice row with remark, operator, a shortened time and the file-name slots; only
	 * the file handling sits inside the try block.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder childViewHolder;
		//判断convertView是否为空
		if(convertView ==  null)
		{
			//把布局 加载成视图
			convertView = inflater.inflate(R.layout.activity_item, null);
			
			// Looks up all thirteen views once so that recycled rows reuse them.
			childViewHolder = new ChildViewHolder();
			childViewHolder.tv_item_Remark = (TextView) convertView.findViewById(R.id.tv_item_Remark);
			childViewHolder.tv_item_Operator = (TextView) convertView.findViewById(R.id.tv_item_Operator);
			childViewHolder.tv_item_modifytime = (TextView) convertView.findViewById(R.id.tv_item_modifytime);
			childViewHolder.tv_item_UploadFiles = (TextView) convertView.findViewById(R.id.tv_item_UploadFiles);
			childViewHolder.tv_item_UploadFiles2 = (TextView) convertView.findViewById(R.id.tv_item_UploadFiles2);
			childViewHolder.tv_item_UploadFiles3 = (TextView) convertView.findViewById(R.id.tv_item_UploadFiles3);
			childViewHolder.tv_item_UploadFiles4 = (TextView) convertView.findViewById(R.id.tv_item_UploadFiles4);
			childViewHolder.tv_item_UploadFiles5 = (TextView) convertView.findViewById(R.id.tv_item_UploadFiles5);
			childViewHolder.tv_item_UploadFiles6 = (TextView) convertView.findViewById(R.id.tv_item_UploadFiles6);
			childViewHolder.tv_item_UploadFiles7 = (TextView) convertView.findViewById(R.id.tv_item_UploadFiles7);
			childViewHolder.tv_item_UploadFiles8 = (TextView) convertView.findViewById(R.id.tv_item_UploadFiles8);
			childViewHolder.tv_item_UploadFiles9 = (TextView) convertView.findViewById(R.id.tv_item_UploadFiles9);
			childViewHolder.tv_item_UploadFiles10 = (TextView) convertView.findViewById(R.id.tv_item_UploadFiles10);
			
			
			convertView.setTag(childViewHolder);
			
		}else{
			//如果convertView对象不为空，可以直接复用临时viewHolder
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		

		//设置数据源
		childViewHolder.tv_item_Remark.setText(data.get(groupPosition).getOperationNotice().get(childPosition).getRemark());
		childViewHolder.tv_item_Operator.setText(data.get(groupPosition).getOperationNotice().get(childPosition).getOperator());
		// A value of the form yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm by swapping T for a
		// space and keeping 16 characters; a shorter string throws StringIndexOutOfBoundsException
		// here, outside the try below.
		childViewHolder.tv_item_modifytime.setText( data.get(groupPosition).getOperationNotice().get(childPosition).getModifyTime().replace("T", " ").substring(0,16));
		
		try {
			// A null list and an empty list both take the else branch, which hides all ten slots.
			if(data.get(groupPosition).getOperationNotice().get(childPosition).getUploadFiles()!=null&&data.get(groupPosition).getOperationNotice().get(childPosition).getUploadFiles().size()>0){
				
				// The first entry holds all file names, comma separated
				String[] file = data.get(groupPosition).getOperationNotice().get(childPosition).getUploadFiles().get(0).split(",");
				
				// Fill the slots from the names in order; slots past the last name are hidden.
				bindFiles(childViewHolder, file);
				
				// Writes the first ten names into the ten slots; names past the tenth have no slot
				// and are not shown.
				if(file.length>10){
					
					childViewHolder.tv_item_UploadFiles.setVisibility(View.VISIBLE);
					childViewHolder.tv_item_UploadFiles.setText(file[0]);
					childViewHolder.tv_item_UploadFiles2.setVisibility(View.VISIBLE);
					childViewHolder.tv_item_UploadFiles2.setText(file[1]);
					childViewHolder.tv_item_UploadFiles3.setVisibility(View.VISIBLE);
					childViewHolder.tv_item_UploadFiles3.setText(file[2]);
					childViewHolder.tv_item_UploadFiles4.setVisibility(View.VISIBLE);
					childViewHolder.tv_item_UploadFiles4.setText(file[3]);
					childViewHolder.tv_item_UploadFiles5.setVisibility(View.VISIBLE);
					childViewHolder.tv_item_UploadFiles5.setText(file[4]);
					childViewHolder.tv_item_UploadFiles6.setVisibility(View.VISIBLE);
					childViewHolder.tv_item_UploadFiles6.setText(file[5]);
					childViewHolder.tv_item_UploadFiles7.setVisibility(View.VISIBLE);
					childViewHolder.tv_item_UploadFiles7.setText(file[6]);
					childViewHolder.tv_item_UploadFiles8.setVisibility(View.VISIBLE);
					childViewHolder.tv_item_UploadFiles8.setText(file[7]);
					childViewHolder.tv_item_UploadFiles9.setVisibility(View.VISIBLE);
					childViewHolder.tv_item_UploadFiles9.setText(file[8]);
					childViewHolder.tv_item_UploadFiles10.setVisibility(View.VISIBLE);
					childViewHolder.tv_item_UploadFiles10.setText(file[9]);
					
					childViewHolder.tv_item_UploadFiles.setTag(file[0]);
					childViewHolder.tv_item_UploadFiles2.setTag(file[1]);
					childViewHolder.tv_item_UploadFiles3.setTag(file[2]);
					childViewHolder.tv_item_UploadFiles4.setTag(file[3]);
					childViewHolder.tv_item_UploadFiles5.setTag(file[4]);
					childViewHolder.tv_item_UploadFiles6.setTag(file[5]);
					childViewHolder.tv_item_UploadFiles7.setTag(file[6]);
					childViewHolder.tv_item_UploadFiles8.setTag(file[7]);
					childViewHolder.tv_item_UploadFiles9.setTag(file[8]);
					childViewHolder.tv_item_UploadFiles10.setTag(file[9]);
				}
				
				// Lengths from five to ten match none of these branches and are shown by bindFiles
				// alone.
				if(file.length==1){
					childViewHolder.tv_item_UploadFiles.setVisibility(View.VISIBLE);
					childViewHolder.tv_item_UploadFiles.setText(file[0]);
					childViewHolder.tv_item_UploadFiles.setOnClickListener(mListener);
					childViewHolder.tv_item_UploadFiles.setTag(file[0]);
				}
				
				else if(file.length==2){
					childViewHolder.tv_item_UploadFiles.setVisibility(View.VISIBLE);
					childViewHolder.tv_item_UploadFiles.setText(file[0]);
					childViewHolder.tv_item_UploadFiles2.setVisibility(View.VISIBLE);
					childViewHolder.tv_item_UploadFiles2.setText(file[1]);
					
					childViewHolder.tv_item_UploadFiles.setOnClickListener(mListener);
					childViewHolder.tv_item_UploadFiles.setTag(file[0]);
					childViewHolder.tv_item_UploadFiles2.setOnClickListener(mListener);
					childViewHolder.tv_item_UploadFiles2.setTag(file[1]);
				}
				else if(file.length==3){
					childViewHolder.tv_item_UploadFiles.setVisibility(View.VISIBLE);
					childViewHolder.tv_item_UploadFiles.setText(file[0]);
					childViewHolder.tv_item_UploadFiles2.setVisibility(View.VISIBLE);
					childViewHolder.tv_item_UploadFiles2.setText(file[1]);
					childViewHolder.tv_item_UploadFiles3.setVisibility(View.VISIBLE);
					childViewHolder.tv_item_UploadFiles3.setText(file[2]);
					
					childViewHolder.tv_item_UploadFiles.setOnClickListener(mListener);
					childViewHolder.tv_item_UploadFiles.setTag(file[0]);
					childViewHolder.tv_item_UploadFiles2.setOnClickListener(mListener);
					childViewHolder.tv_item_UploadFiles2.setTag(file[1]);
					childViewHolder.tv_item_UploadFiles3.setOnClickListener(mListener);
					childViewHolder.tv_item_UploadFiles3.setTag(file[2]);
				}
				else if(file.length==4){
					childViewHolder.tv_item_UploadFiles.setVisibility(View.VISIBLE);
					childViewHolder.tv_item_UploadFiles.setText(file[0]);
					childViewHolder.tv_item_UploadFiles2.setVisibility(View.VISIBLE);
					childViewHolder.tv_item_UploadFiles2.setText(file[1]);
					childViewHolder.tv_item_UploadFiles3.setVisibility(View.VISIBLE);
					childViewHolder.tv_item_UploadFiles3.setText(file[2]);
					childViewHolder.tv_item_UploadFiles4.setVisibility(View.VISIBLE);
					childViewHolder.tv_item_UploadFiles4.setText(file[3]);
					
					childViewHolder.tv_item_UploadFiles.setOnClickListener(mListener);
					childViewHolder.tv_item_UploadFiles.setTag(file[0]);
					childViewHolder.tv_item_UploadFiles2.setOnClickListener(mListener);
					childViewHolder.tv_item_UploadFiles2.setTag(file[1]);
					childViewHolder.tv_item_UploadFiles3.setOnClickListener(mListener);
					childViewHolder.tv_item_UploadFiles3.setTag(file[2]);
					childViewHolder.tv_item_UploadFiles4.setOnClickListener(mListener);
					childViewHolder.tv_item_UploadFiles4.setTag(file[3]);
				}
				
				// Every slot gets the listener, hidden ones included; GONE views take no touches,
				// so only shown names reach myOnClick.
				childViewHolder.tv_item_UploadFiles.setOnClickListener(mListener);
				childViewHolder.tv_item_UploadFiles2.setOnClickListener(mListener);
				childViewHolder.tv_item_UploadFiles3.setOnClickListener(mListener);
				childViewHolder.tv_item_UploadFiles4.setOnClickListener(mListener);
				childViewHolder.tv_item_UploadFiles5.setOnClickListener(mListener);
				childViewHolder.tv_item_UploadFiles6.setOnClickListener(mListener);
				childViewHolder.tv_item_UploadFiles7.setOnClickListener(mListener);
				childViewHolder.tv_item_UploadFiles8.setOnClickListener(mListener);
				childViewHolder.tv_item_UploadFiles9.setOnClickListener(mListener);
				childViewHolder.tv_item_UploadFiles10.setOnClickListener(mListener);
				
			}else{
				
				// Hides all ten slots without clearing their text or tags, so a recycled row keeps
				// its old values in the hidden views.
				childViewHolder.tv_item_UploadFiles.setVisibility(View.GONE);
				childViewHolder.tv_item_UploadFiles2.setVisibility(View.GONE);
				childViewHolder.tv_item_UploadFiles3.setVisibility(View.GONE);
				childViewHolder.tv_item_UploadFiles4.setVisibility(View.GONE);
				childViewHolder.tv_item_UploadFiles5.setVisibility(View.GONE);
				childViewHolder.tv_item_UploadFiles6.setVisibility(View.GONE);
				childViewHolder.tv_item_UploadFiles7.setVisibility(View.GONE);
				childViewHolder.tv_item_UploadFiles8.setVisibility(View.GONE);
				childViewHolder.tv_item_UploadFiles9.setVisibility(View.GONE);
				childViewHolder.tv_item_UploadFiles10.setVisibility(View.GONE);
				
			}
		} catch (Exception e) {
			// Any exception in the file block, such as an index error, is only printed; the row is
			// still returned with its slots in whatever state they reached.
			e.printStackTrace();
		}
		
		
		
		return convertView;
	}

	/**
	 * Child rows report as not selectable, so the list treats them as disabled items.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		
		
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		
		
	}

	/**
	 * Example: group 2 and child 5 give 0x8000000200000005; only the low 31 bits of the group id
	 * and the low 32 bits of the child id are kept.
	 */
	@Override
	public long getCombinedChildId(long groupId, long childId) {
		// Packs the group id and child id into one id, with the top bit marking a child.
		return 0x8000000000000000L | ((groupId & 0x7FFFFFFFL) << 32) | (childId & 0xFFFFFFFFL);
	}

	/**
	 * Group 2 gives 0x0000000200000000, which never equals a combined child id because the top bit
	 * stays clear.
	 */
	@Override
	public long getCombinedGroupId(long groupId) {
		// Packs the group id into the upper bits, with the top bit clear for a group.
		return (groupId & 0x7FFFFFFFL) << 32;
	}

	/**
	 * Walks the ten slots in order; with "a.pdf,b.jpg" slots 1 and 2 show and tag those names
	 * while slots 3 to 10 are hidden, emptied and untagged. String.split drops trailing empty
	 * strings, so "a.pdf," gives one name, and an empty entry gives one empty name.
	 */
	private void bindFiles(ChildViewHolder h, String[] file) {
		TextView[] slots = {h.tv_item_UploadFiles, h.tv_item_UploadFiles2, h.tv_item_UploadFiles3,
				h.tv_item_UploadFiles4, h.tv_item_UploadFiles5, h.tv_item_UploadFiles6,
				h.tv_item_UploadFiles7, h.tv_item_UploadFiles8, h.tv_item_UploadFiles9,
				h.tv_item_UploadFiles10};
		for (int i = 0; i < slots.length; i++) {
			if (i < file.length) {
				slots[i].setVisibility(View.VISIBLE);
				slots[i].setText(file[i]);
				slots[i].setTag(file[i]);
			} else {
				slots[i].setVisibility(View.GONE);
				slots[i].setText("");
				slots[i].setTag(null);
			}
		}
	}
	
	/**
	 * Set in the constructor; each entry is one group, and its OperationNotice list gives that
	 * group's children.
	 */
	private List<Expandable> data;

	/**
	 * Views of one group row, found once at inflation and carried with the row when it is reused.
	 */
	static class GroupViewHolder {
		ImageView img_comefromIcon;
		TextView tv_item_Institution;
		TextView tv_item_Result;
		
		LinearLayout stateLayout;
	}

	/**
	 * The ten upload fields are fixed slots, so a notice shows at most ten file names at once.
	 */
	static class ChildViewHolder {
		TextView tv_item_Remark;
		TextView tv_item_Operator;
		TextView tv_item_modifytime;
		TextView tv_item_UploadFiles;
		TextView tv_item_UploadFiles2;
		TextView tv_item_UploadFiles3;
		TextView tv_item_UploadFiles4;
		TextView tv_item_UploadFiles5;
		TextView tv_item_UploadFiles6;
		TextView tv_item_UploadFiles7;
		TextView tv_item_UploadFiles8;
		TextView tv_item_UploadFiles9;
		TextView tv_item_UploadFiles10;
	}
	
}
