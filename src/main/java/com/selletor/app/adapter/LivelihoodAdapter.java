/*
 * Rows come from LivelihoodCardActivity.TempClass items. getView fills three TextViews through a
 * holder stored as the view's tag, and wires the delete view to the listener given at
 * construction. The adapter only reports which item was tapped. It never changes its list itself,
 * so removing the item and calling notifyDataSetChanged are left to the listener's owner.
 */
package com.selletor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.activity.LivelihoodCardActivity.TempClass;

import java.util.List;

/**
 * The bound livelihood (citizen) card: child name, card number and inoculation card number. The
 * row's delete button hands the row to the listener, which asks for confirmation and unbinds.
 */
public class LivelihoodAdapter extends ListBaseAdapter<TempClass> {
    /**
     * May be null; delete taps are then ignored.
     */
    private setOnClicklistener_Livelihood listener;

    /**
     * Called with the tapped row's TempClass object, not its position.
     */
    public interface setOnClicklistener_Livelihood {
        void delete_livelihood(TempClass temp);
    }

    public LivelihoodAdapter(Context context, List<TempClass> list, setOnClicklistener_Livelihood listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches the views only for a new row; a recycled row reuses its holder.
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
        // Declared final so the click listener created below can capture this row's item.
        final TempClass temp = list.get(position);
        holder.babyName.setText(temp.getBabyName());
        // A null card number shows only the label, "民生卡号：", instead of the text "null".
        holder.cardNumber.setText("民生卡号：" + (temp.getCardNumber() == null ? "" : temp.getCardNumber()));
        holder.institutionNumber.setText("接种卡号：" + (temp.getInstitutionNumber() == null ? "" : temp.getInstitutionNumber()));
        // Set on every bind so a recycled row reports the row it now shows.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the null listener allowed by the constructor.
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
