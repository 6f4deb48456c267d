/*
 * Fills a BaseAdapter list with Institution rows, each a radio button with the institution name
 * and a marker image. clickPosition sets the selected row. It starts at 0, so the first row is
 * selected until setSelectedIndex changes it. All radio buttons share one MyonClickListener, and
 * each button's tag holds its row position so the listener can pass it to myOnClick.
 */
package com.selletor.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.selletor.app.R;
import com.selletor.app.entity.Institution;

import java.util.List;

/**
 * 接种机构列表适配器
 */
public class InstitutionAdapter extends BaseAdapter {

    private Context context;
    private List<Institution> date;
    LayoutInflater mInflater;
    private MyonClickListener mListener;

    public InstitutionAdapter(Context context, List<Institution> date, MyonClickListener mListener) {
        this.context = context;
        this.date = date;
        this.mInflater = LayoutInflater.from(context);
        this.mListener = mListener;
    }

    private int clickPosition = 0;

    /**
     * 设置选中的position,并通知列表刷新
     */
    public void setSelectedIndex(int pos) {
        this.clickPosition = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return date.size();
    }

    @Override
    public Object getItem(int position) {
        return date.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Recycles convertView. A new row is inflated only when none is offered, and its holder is
        // kept in the view's tag for reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.yitem, null);
            holder.radioBtn = (RadioButton) convertView.findViewById(R.id.radio);
            holder.img = (ImageView) convertView.findViewById(R.id.img);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.radioBtn.setText(date.get(position).getInstitutionname());
        // Rows with isCancelReservation false are disabled and grey, so their button takes no
        // clicks.
        if (date.get(position).isCancelReservation()) {//可以预约
            holder.radioBtn.setEnabled(true);
            holder.radioBtn.setTextColor(Color.parseColor("#000000"));
        } else {//不可以预约
            holder.radioBtn.setEnabled(false);
            holder.radioBtn.setTextColor(Color.parseColor("#b1b1b1"));
        }

        // Runs after the enable check, so the selected row's blue text overrides the black or grey
        // color. Unselected rows keep that color.
        if (clickPosition == position) {
            holder.radioBtn.setChecked(true);
            holder.img.setVisibility(View.VISIBLE);
            holder.radioBtn.setTextColor(Color.parseColor("#1E90FF"));

        } else {
            holder.radioBtn.setChecked(false);
            holder.img.setVisibility(View.GONE);

        }


        //注册radiobutton监听事件，并获取当前的位置
        holder.radioBtn.setOnClickListener(mListener);
        // Rewritten on each bind, because a recycled button would otherwise carry an older row's
        // position.
        holder.radioBtn.setTag(position);

        return convertView;
    }


    static class ViewHolder {
        RadioButton radioBtn;
        ImageView img;
    }

    //自定义Listener接口
    public static abstract class MyonClickListener implements View.OnClickListener {

        /**
         * 从view的tag中取出位置，交给使用者实现的myOnClick处理
         */
        @Override
        public void onClick(View v) {
            // Assumes the tag is an Integer, as set in getView.
            myOnClick((Integer) v.getTag(), v);
        }

        public abstract void myOnClick(int position, View v);

    }
}
