package com.selletor.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.Children;

import java.util.List;

/**
 * Rows for switching the current baby. Each row shows the child's name and keeps the child id as
 * text in childid_changebaby, which the click handlers read back. The selected row (-1 for none)
 * is highlighted, and getSelection() gives its child.
 */
public class BabyAdapter extends ListBaseAdapter<Children> {
    private Context mContext;
    private int selection = -1;

    public BabyAdapter(Context context, List<Children> list) {
        super(context, list);
        this.mContext = context;
    }

    /**
     * Only stores the index; the rows show it after notifyDataSetChanged.
     */
    public void setSelection(int selection) {
        this.selection = selection;
    }

    /**
     * The child of the selected row, or null when no row is selected.
     */
    public Children getSelection() {
        if (list == null || selection < 0 || selection >= list.size()) {
            return null;
        }
        return list.get(selection);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_baby, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.childId = (TextView) convertView.findViewById(R.id.childid_changebaby);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Children child = list.get(position);
        holder.name.setText(child.getName());
        holder.childId.setText(child.getChildid());
        // Set on every bind, because a recycled row keeps the look of the row it showed before.
        if (position == selection) {
            convertView.setBackgroundColor(Color.parseColor("#E6F4FD"));
            holder.name.setTextColor(Color.parseColor("#00A1E9"));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
            holder.name.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView childId;
    }
}
