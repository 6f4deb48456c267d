package com.selletor.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter whose pages are plain views made by getView(position, convertView, container), like a
 * list adapter: a page removed from the pager is kept and handed back as convertView for the next page
 * of the same view type.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final SparseArray<List<View>> scrap = new SparseArray<List<View>>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    /** Pages of different types are never recycled into each other. */
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int type = getItemViewType(position);
        View convertView = null;
        List<View> views = scrap.get(type);
        if (views != null && !views.isEmpty()) {
            convertView = views.remove(views.size() - 1);
        }
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        int key = getItemViewType(position);
        List<View> views = scrap.get(key);
        if (views == null) {
            views = new ArrayList<View>();
            scrap.put(key, views);
        }
        views.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
