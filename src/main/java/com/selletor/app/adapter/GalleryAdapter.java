/*
 * Supplies month labels from VaccineCycle entries to a Gallery. Each label is a third of the
 * screen wide, and the item at the stored selection index is drawn in main_color while the rest
 * are grey. The constructor measures the screen once and builds one LayoutParams object shared by
 * every label. setSelection only stores an index, so the new highlight appears when the views are
 * next bound.
 */
package com.selletor.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.VaccineCycle;

import java.util.List;

/**
 * Gallery 中的月份列表，选中项高亮显示
 */
public class GalleryAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<VaccineCycle> list;
    private LayoutParams lp;
    /**
     * Starts at 0, so the first month is highlighted until setSelection is called.
     */
    private int selection;

    public GalleryAdapter(Context mContext, List<VaccineCycle> list, Gallery gallery) {
        super();

        this.mContext = mContext;
        //初始化每个item的宽度
        int screenWidth = ((Activity) mContext).getWindowManager()
                .getDefaultDisplay().getWidth();
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.FILL_PARENT);
        // A third of the screen width; for example, 1080 pixels gives 360 per label, so three
        // months fit across. The context must be an Activity because of the cast above.
        lp.width = screenWidth / 3;
        lp.height = LayoutParams.FILL_PARENT;
        this.inflater = LayoutInflater.from(mContext);
        this.list = list;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    @Override
    public int getCount() {
        return list.size()>0?list.size():0;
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
        ViewHodler holder;
        if (convertView == null) {
            holder = new ViewHodler();
            convertView = inflater.inflate(R.layout.gallery_item, null);
            holder.month = (TextView) convertView.findViewById(R.id.month);
            // Applied only at inflation; recycled views keep the same shared params.
            holder.month .setLayoutParams(lp);

            convertView.setTag(holder);
        } else {
            holder = (ViewHodler) convertView.getTag();
        }

        holder.month.setText(list.get(position).getMonthstr());
        // Re-evaluated on every bind, so a recycled view loses the highlight once it shows another
        // month.
        if (selection == position) {
            holder.month.setTextColor(mContext.getResources().getColor(R.color.main_color));
        } else {
            holder.month .setTextColor(Color.parseColor("#a0a0a0"));
        }

        return convertView;
    }
    class ViewHodler {
        TextView month;
    }
}
