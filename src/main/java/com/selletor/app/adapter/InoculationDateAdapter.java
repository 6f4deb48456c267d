/*
 * Shows selectable appointment time slots, one radio button per InstitutionRangeTime, with its
 * time text and the remaining count rendered in red. The adapter holds the selection. A click only
 * reports the position to the ItemClickListener, and the caller marks the slot by calling
 * setSelectedIndex, which rebinds every row.
 */
package com.selletor.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.InstitutionRangeTime;

import java.util.List;

/**
 * 选择预约日期适配器
 */
public class InoculationDateAdapter extends RecyclerView.Adapter<InoculationDateAdapter.MyViewHolder> {

    private List<InstitutionRangeTime> date;
    private LayoutInflater inflater;
    private Context contex;

    public InoculationDateAdapter(Context context, List<InstitutionRangeTime> date) {
        this.contex = context;
        this.date = date;
        inflater = LayoutInflater.from(contex);
    }


    /**
     * -1 means no slot is selected until setSelectedIndex is called.
     */
    private int clickPosition = -1;

    /**
     * 设置选中的position,并通知列表刷新
     */
    public void setSelectedIndex(int pos) {
        this.clickPosition = pos;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.inoculation_date_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.radio_date.setText(date.get(position).getTimestr());

        // Html.fromHtml turns the font tag into a red span around the remaining count. For
        // example, a count of 3 reads as 剩余3人 with the 3 in red.
        String data = "(剩余<font color='#FF2424'>" + date.get(position).getRscount() + "</font>人)";
        holder.radio_tv_data.setText(Html.fromHtml(data));
        //设置选中状态
        if (clickPosition == position) {
            // Both branches set the checked state and the color, so a recycled holder never keeps
            // the previous row's selection.
            holder.radio_date.setChecked(true);
            holder.radio_date.setTextColor(Color.parseColor("#0179E8"));
        } else {
            holder.radio_date.setChecked(false);
            holder.radio_date.setTextColor(Color.parseColor("#444444"));
        }


        if (mListener != null) {
            // The tap toggles the radio button itself, but the next bind overwrites its checked
            // state. The shown selection therefore follows clickPosition, not the tap.
            holder.radio_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return date.size();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mListener = listener;

    }

    public ItemClickListener mListener;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RadioButton radio_date;
        TextView radio_tv_data;

        public MyViewHolder(View view) {
            super(view);
            radio_date = (RadioButton) view.findViewById(R.id.radio_date);
            radio_tv_data = (TextView) view.findViewById(R.id.radio_tv_data);
        }
    }
}
