package com.selletor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A ListView adapter over a list of rows: the count, the item and the id are the list's; the
 * subclass inflates and binds the row.
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {
    protected LayoutInflater inflater;
    protected List<T> list;

    public ListBaseAdapter(Context context, List<T> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
