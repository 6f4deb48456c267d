/*
 * Lists manufacturer names in the order the given list already has. A letter header appears above
 * a row whenever its sort letter differs from the previous row's. The adapter does not sort, so
 * the list must already be grouped by letter, or the same letter heads several runs.
 */
package com.selletor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.AllVaccine;

import java.util.List;

/**
 * Vaccine manufacturers sorted by the first letter of their pinyin. The first row of each letter
 * shows the letter as a section header.
 */
public class SortManufactorAdapter extends ListBaseAdapter<AllVaccine> {

    public SortManufactorAdapter(Context context, List<AllVaccine> list) {
        super(context, list);
    }

    /**
     * Shows a new (e.g. filtered) list.
     */
    public void updateListView(List<AllVaccine> list) {
        // Stores the passed list reference and redraws; later changes to that same list appear on
        // the next redraw.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sort_manufactor, null);
            holder = new ViewHolder();
            holder.letter = (TextView) convertView.findViewById(R.id.catalog);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AllVaccine item = list.get(position);
        String letter = item.getSortLetters();
        // Row 0 has no previous letter, so any non-empty letter there shows a header. For example,
        // letters A, A, B give headers on rows 0 and 2. A null or empty letter never shows one.
        String previous = position > 0 ? list.get(position - 1).getSortLetters() : null;
        if (!TextUtils.isEmpty(letter) && !letter.equals(previous)) {
            holder.letter.setVisibility(View.VISIBLE);
            holder.letter.setText(letter);
        } else {
            holder.letter.setVisibility(View.GONE);
        }
        holder.name.setText(item.getManufactorName());
        return convertView;
    }

    private class ViewHolder {
        TextView letter;
        TextView name;
    }
}
