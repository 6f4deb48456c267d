/*
 * Fills a list with one row per booked vaccination from the inherited VaccineData list, recycling
 * row views through a ViewHolder kept on each view's tag. The adapter makes no server calls
 * itself: the pay button and the confirmed cancel dialog both pass the row's VaccineData to the
 * CancelReservationListener. A single ReservationQueueData is shared by all rows, so every row
 * shows the same queue line.
 */
package com.selletor.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.ReservationQueueData;
import com.selletor.app.entity.VaccineData;

import java.util.List;

/**
 * Booked vaccinations. Each row shows the vaccine, dose, booked time, institution and, once the
 * server has sent it, the queue number. Cancelling asks for confirmation and then lets the listener
 * check with the server whether the reservation may be cancelled; rows still needing payment show
 * a pay button that hands the row to the listener.
 */
public class ReservedAdapter extends ListBaseAdapter<VaccineData> {
    /**
     * Context used to build the cancel confirmation AlertDialog.
     */
    private Context mContext;
    /**
     * Called from the click handlers without a null check, so it must be set for any row whose
     * buttons can be tapped.
     */
    private CancelReservationListener listener;
    /**
     * One queue entry shown identically on every row; null until setQueueData supplies one.
     */
    private ReservationQueueData queueData;

    public interface CancelReservationListener {
        /** Asks the server whether the reservation may be cancelled, then cancels vd. */
        void getIscanReservation(String reservationId, VaccineData vd);

        /** Opens payment for the self-paid part of vd. */
        void payReservation(VaccineData vd);
    }

    public ReservedAdapter(Context context, List<VaccineData> list, CancelReservationListener listener) {
        super(context, list);
        this.mContext = context;
        this.listener = listener;
    }

    /**
     * Queue data of the current reservation; null hides the queue line.
     */
    public void setQueueData(ReservationQueueData queueData) {
        // Does not refresh the list; rows show the new value on their next getView, for example
        // after notifyDataSetChanged.
        this.queueData = queueData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so one is inflated and its child
        // views are cached in a ViewHolder on the tag. Later reuses then skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_reserved, null);
            holder = new ViewHolder();
            holder.vaccineName = (TextView) convertView.findViewById(R.id.vaccineName);
            holder.step = (TextView) convertView.findViewById(R.id.step);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.institutionName = (TextView) convertView.findViewById(R.id.institutionName);
            holder.money = (TextView) convertView.findViewById(R.id.moneyValue);
            holder.queue = (TextView) convertView.findViewById(R.id.wait_number);
            holder.cancel = convertView.findViewById(R.id.cancelReservation);
            holder.payment = convertView.findViewById(R.id.payment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click handlers below capture this row's item. A recycled view gets
        // fresh handlers on each call, so it never acts on an earlier row's item.
        final VaccineData vd = list.get(position);
        holder.vaccineName.setText(vd.getVaccinename());
        holder.step.setText(vd.getStep());
        // Builds the booked-time text from date, weekday, half-day and time parts with
        // ReservationAdapter's join helper.
        holder.time.setText(ReservationAdapter.join(vd.getRsvdate(), vd.getWeekday(), vd.getAmpm(), vd.getTimestr()));
        holder.institutionName.setText(vd.getInstitutionname());
        // A price of 0 or less hides the amount. Otherwise isNeedPay picks the suffix; for
        // example, price 30 with payment still due shows 金额：30元(待付款).
        if (vd.getPrice() > 0) {
            holder.money.setVisibility(View.VISIBLE);
            holder.money.setText("金额：" + vd.getPrice() + "元" + (vd.isNeedPay() ? "(待付款)" : "(已付款)"));
        } else {
            holder.money.setVisibility(View.GONE);
        }
        // Each branch sets visibility explicitly because a recycled view may carry the previous
        // row's state. For example, queue number 12 and seqNo 3 show 排队号：12  前面还有3人.
        if (queueData != null) {
            holder.queue.setVisibility(View.VISIBLE);
            holder.queue.setText("排队号：" + queueData.getQueueNum() + "  前面还有" + queueData.getSeqNo() + "人");
        } else {
            holder.queue.setVisibility(View.GONE);
        }
        // The pay button is visible only for rows still needing payment.
        holder.payment.setVisibility(vd.isNeedPay() ? View.VISIBLE : View.GONE);
        holder.payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.payReservation(vd);
            }
        });
        // Cancelling goes through a confirmation dialog first; only the positive button reaches
        // the listener.
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("提示");
                builder.setMessage("您是否想要取消预约？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Passes the reservation id together with the whole row, so the listener
                        // can act on the item after its server check.
                        listener.getIscanReservation(vd.getReservationid(), vd);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        return convertView;
    }

    /**
     * Per-row cache of child views, stored on the row's tag.
     */
    private class ViewHolder {
        TextView vaccineName;
        TextView step;
        TextView time;
        TextView institutionName;
        TextView money;
        TextView queue;
        View cancel;
        View payment;
    }
}
