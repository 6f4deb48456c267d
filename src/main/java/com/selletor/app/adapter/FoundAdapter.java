/*
 * Binds found-page messages to list rows showing a title, a description, an image and the message
 * and image URLs. getView inflates a row only when there is no view to recycle and keeps the row's
 * views in a ViewHolder tag. It refills every field from the list entry on each bind. The image is
 * fetched with Glide, and icon_error is shown if loading fails.
 */
package com.selletor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selletor.app.R;
import com.selletor.app.entity.FoundMessage;
import com.selletor.app.utils.CommonUtil;

import java.util.List;

public class FoundAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<FoundMessage> list;

    public FoundAdapter(Context mContext, List<FoundMessage> list) {
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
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
        if(convertView==null){
            convertView = inflater.inflate(R.layout.fragment_found_message_item,null);
            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.found_message_content);
            holder.title = (TextView) convertView.findViewById(R.id.found_message_title);
            holder.item_url = (TextView) convertView.findViewById(R.id.item_url);
            holder.imageview = (ImageView) convertView.findViewById(R.id.found_message_image);
            holder.image_url = (TextView) convertView.findViewById(R.id.found_message_image_url);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        FoundMessage message = list.get(position);
        holder.title.setText(message.getTitle());
        // The order matters: StringFilter works on the output of ToDBC, and ToSBC is applied last
        // to that result.
        holder.content.setText(CommonUtil.ToSBC(CommonUtil.StringFilter(CommonUtil.ToDBC(message.getDescription()))));
        // Both URLs are written into the row's text views, so they can be read back from the row
        // view itself.
        holder.item_url.setText(message.getUrl());
        holder.image_url.setText(message.getImageurl());
        // Each bind starts a new load into the same ImageView. Glide replaces any earlier request
        // on that view, so a recycled row gets the image of its current message.
        Glide
                .with(mContext)
                .load(message.getImageurl())
                .error(R.drawable.icon_error)
                .into(holder.imageview);
        return convertView;
    }

    class ViewHolder{
        TextView title,content,item_url,image_url;
        ImageView imageview;
    }
}
