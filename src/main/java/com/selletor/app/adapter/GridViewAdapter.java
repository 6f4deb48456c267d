/*
 * Supplies the two fixed home-page menu entries, each a label with a drawable, to a grid. menu and
 * img are parallel arrays read by the same index, so an entry added to one needs a matching entry
 * at the same place in the other. getView builds a new row view on every call and loads the
 * drawable through GlideUtils.
 */
package com.selletor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.utils.GlideUtils;

public class GridViewAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private String[] menu = {"预约接种", "接种须知(必读)"};
    private int[] img = {R.drawable.homepage_1, R.drawable.homepage_2};
    public GridViewAdapter(Context context){
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        return menu.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the label string, not the image.
        return menu[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler holder;

        // 每次都重新加载布局，不复用 convertView
        if(true){
            holder = new ViewHodler();
            convertView = inflater.inflate(R.layout.homepage_item,null);
            holder.iv_homepage_item = (ImageView) convertView.findViewById(R.id.iv_homepage_item);
            holder.tv_homepage_title = (TextView) convertView.findViewById(R.id.tv_homepage_title);
            convertView.setTag(holder);
        }else{
            holder = (ViewHodler) convertView.getTag();
        }
        holder.tv_homepage_title.setText(menu[position]);
        // Passes the drawable resource id, not a URL, for GlideUtils to display in the row's image
        // view.
        GlideUtils.displayImageDrawable(mContext, img[position], holder.iv_homepage_item);
        return convertView;
    }

    class ViewHodler{
        TextView tv_homepage_title;
        ImageView iv_homepage_item;
    }
}
