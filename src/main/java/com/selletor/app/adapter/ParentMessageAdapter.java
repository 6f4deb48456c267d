/*
 * Shows each ParentMessage's text in the tv_msg view of an item_message row, using
 * ListBaseAdapter's list for count and items.
 */
package com.selletor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.ParentMessage;

import java.util.List;

/**
 * The parent's messages, one text row each (swipe-to-delete is done by the list view).
 */
public class ParentMessageAdapter extends ListBaseAdapter<ParentMessage> {

    public ParentMessageAdapter(Context context, List<ParentMessage> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_message, null);
        }
        // No holder: tv_msg is found on every bind. Its text is always overwritten, so a reused
        // row shows the current message.
        TextView msg = (TextView) convertView.findViewById(R.id.tv_msg);
        msg.setText(list.get(position).getMsg());
        return convertView;
    }
}
