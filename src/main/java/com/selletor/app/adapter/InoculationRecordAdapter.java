/*
 * Adapts a list of VaccineCycle to an ExpandableListView: each cycle is a group, and that cycle's
 * vaccine list gives its children. Group rows show only the month string and look their TextView
 * up on every bind. Child rows keep their five TextViews in a holder stored as the view's tag.
 * Group and child ids are plain positions, hasStableIds reports false, and children are not
 * selectable.
 */
package com.selletor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.VaccineCycle;
import com.selletor.app.entity.VaccineData;

import java.util.List;

/**
 * Inoculation record grouped by age period: one group per VaccineCycle (its monthstr), its
 * vaccines as children with date, name, status, dose step and type.
 */
public class InoculationRecordAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    private List<VaccineCycle> list;

    public InoculationRecordAdapter(Context context, List<VaccineCycle> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        // A null list gives zero groups, so the list view asks for no group or child.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A cycle whose vaccine list is null counts as having no children, so getChild and
        // getChildView are not asked for it.
        List<VaccineData> vaccines = list.get(groupPosition).getVaccinelist();
        return vaccines == null ? 0 : vaccines.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getVaccinelist().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The id is the position, so it follows the row rather than the cycle. hasStableIds
        // returns false for that reason.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only unique inside its group: the first vaccine of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // No holder here: the month TextView is found on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_inoculation_record_group, parent, false);
        }
        TextView month = (TextView) convertView.findViewById(R.id.tv_dose_monthstr);
        month.setText(list.get(groupPosition).getMonthstr());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        // Inflated once per new child row; reused rows get the holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.vaccine_list_item, parent, false);
            holder = new ChildHolder();
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.vaccineName = (TextView) convertView.findViewById(R.id.vaccineName);
            holder.isInoculation = (TextView) convertView.findViewById(R.id.isInoculation);
            holder.step = (TextView) convertView.findViewById(R.id.step);
            holder.necessary = (TextView) convertView.findViewById(R.id.necessary);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        VaccineData vd = list.get(groupPosition).getVaccinelist().get(childPosition);
        holder.date.setText(vd.getRsvdate());
        holder.vaccineName.setText(vd.getVaccinename());
        holder.isInoculation.setText(vd.getIsinoculation());
        holder.step.setText(vd.getStep());
        // Shows the necessity and the price type as "necessary(pricetype)", so values A and B give
        // "A(B)".
        holder.necessary.setText(vd.getNecessary() + "(" + vd.getPricetype() + ")");
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as not selectable, so the list treats vaccine rows as disabled and taps
        // on them are not delivered as child clicks.
        return false;
    }

    private class ChildHolder {
        TextView date;
        TextView vaccineName;
        TextView isInoculation;
        TextView step;
        TextView necessary;
    }
}
