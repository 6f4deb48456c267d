package com.selletor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.activity.LivelihoodCardActivity.TempClass;

import java.util.List;

/**
 * The bound livelihood (citizen) card: child name, card number and inoculation card number. The
 * row's delete button hands the row to the listener, which asks for confirmation and unbinds.
 */
public class LivelihoodAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<TempClass> list;
    private setOnClicklistener_Livelihood listener;

    public interface setOnClicklistener_Livelihood {
        void delete_livelihood(TempClass temp);
    }

    public LivelihoodAdapter(Context context, List<TempClass> list, setOnClicklistener_Livelihood listener) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_livelihood, null);
            holder = new ViewHolder();
            holder.babyName = (TextView) convertView.findViewById(R.id.babyName);
            holder.cardNumber = (TextView) convertView.findViewById(R.id.cardNumber);
            holder.institutionNumber = (TextView) convertView.findViewById(R.id.inoculationcardnumber);
            holder.delete = convertView.findViewById(R.id.livelihood_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TempClass temp = list.get(position);
        holder.babyName.setText(temp.getBabyName());
        holder.cardNumber.setText("民生卡号：" + (temp.getCardNumber() == null ? "" : temp.getCardNumber()));
        holder.institutionNumber.setText("接种卡号：" + (temp.getInstitutionNumber() == null ? "" : temp.getInstitutionNumber()));
        // Set on every bind so a recycled row reports the row it now shows.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.delete_livelihood(temp);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView babyName;
        TextView cardNumber;
        TextView institutionNumber;
        View delete;
    }
}
