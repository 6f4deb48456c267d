package com.selletor.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.VaccineData;

import java.util.List;

/**
 * Vaccination rows of the booking centre. With reservable true the rows are the vaccines that can
 * be booked (status 0 means not bookable now and is greyed); with false they are expired
 * reservations, shown with their booked date and time. Each row keeps the vaccine id and dose step
 * id as text in the hidden vaccineId and vaccineStepId views, which the list's click handler reads.
 */
public class ReservationAdapter extends ListBaseAdapter<VaccineData> {
    private boolean reservable;

    public ReservationAdapter(Context context, List<VaccineData> list, boolean reservable) {
        super(context, list);
        this.reservable = reservable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_reservation, null);
            holder = new ViewHolder();
            holder.vaccineName = (TextView) convertView.findViewById(R.id.vaccineName);
            holder.step = (TextView) convertView.findViewById(R.id.step);
            holder.necessary = (TextView) convertView.findViewById(R.id.necessary);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.state = (TextView) convertView.findViewById(R.id.reservation_state);
            holder.vaccineId = (TextView) convertView.findViewById(R.id.vaccineId);
            holder.vaccineStepId = (TextView) convertView.findViewById(R.id.vaccineStepId);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VaccineData vd = list.get(position);
        holder.vaccineName.setText(vd.getVaccinename());
        holder.step.setText(vd.getStep());
        String type = vd.getNecessary() + "(" + vd.getPricetype() + ")";
        if (vd.getPrice() > 0) {
            type += "  ￥" + vd.getPrice();
        }
        holder.necessary.setText(type);
        holder.vaccineId.setText(vd.getVaccineid());
        holder.vaccineStepId.setText(vd.getVaccinestepid());
        if (reservable) {
            holder.date.setText(vd.getRsvdate());
            if (vd.getStatus() == 0) {
                holder.state.setText("暂不可预约");
                holder.state.setTextColor(Color.parseColor("#999999"));
                holder.vaccineName.setTextColor(Color.parseColor("#999999"));
            } else {
                holder.state.setText("可预约");
                holder.state.setTextColor(Color.parseColor("#00A1E9"));
                holder.vaccineName.setTextColor(Color.parseColor("#333333"));
            }
        } else {
            holder.date.setText(join(vd.getRsvdate(), vd.getWeekday(), vd.getAmpm(), vd.getTimestr()));
            holder.state.setText("已过期");
            holder.state.setTextColor(Color.RED);
            holder.vaccineName.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }

    /** The non-empty parts, joined by spaces (a row's booked time). */
    static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p != null && p.length() > 0) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(p);
            }
        }
        return sb.toString();
    }

    private class ViewHolder {
        TextView vaccineName;
        TextView step;
        TextView necessary;
        TextView date;
        TextView state;
        TextView vaccineId;
        TextView vaccineStepId;
    }
}
