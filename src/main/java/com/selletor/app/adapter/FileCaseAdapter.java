/*
 * Shows a list of questions, each with a title and four check boxes that act as single-choice
 * answers, and records the choice back into the question's own dict item list. On a row's first
 * bind with at least four dict items, those items are copied into optionMap, keyed by object
 * identity. That copy supplies the box text, the tick state and the option a click stores. Ticking
 * a box replaces the question's dict item list with just the chosen option and hands the whole
 * list to FileCaseListener; unticking empties it without notifying. A box shows ticked when the
 * dict item list holds exactly one item that is the same object as that box's option.
 */
package com.selletor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.FileCaseTableData;
import com.selletor.app.entity.FileCaseTableDto;
import com.selletor.app.utils.CommonUtil;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class FileCaseAdapter extends BaseAdapter {
    private Context mContext ;
    private LayoutInflater inflater;
    private List<FileCaseTableDto> list;
    /**
     * Set on each tick to the clicked question's dict item list. It is the same list object, so
     * after the click it holds the one chosen option.
     */
    public List<FileCaseTableData> dictItemList;
    private FileCaseListener listener;
    /**
     * Replaced by list on each bind of a row with options, so the click handlers look questions up
     * in the same list the adapter shows.
     */
    private List<FileCaseTableDto> quList = new ArrayList<FileCaseTableDto>();
    /**
     * IdentityHashMap keys by reference, so two questions that compare equal still keep separate
     * option copies.
     */
    private Map<FileCaseTableDto, List<FileCaseTableData>> optionMap = new IdentityHashMap<FileCaseTableDto, List<FileCaseTableData>>();
    private float mDesityDpi = 0;

    public interface FileCaseListener {
        public void fileCase(List<FileCaseTableDto> dtolist);
    }

    public FileCaseAdapter(Context context, List<FileCaseTableDto> list, FileCaseListener listener) {
        this.mContext = context;
        this.list = list;
        this.listener = listener;
        this.inflater = LayoutInflater.from(mContext);
        mDesityDpi = CommonUtil.getDpi(mContext);
    }

    @Override
    public int getCount() {
        // The last entry of list is never shown as a row: a list of six questions gives five rows.
        return list.size() -1;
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
        if(convertView == null){
            convertView = inflater.inflate(R.layout.activity_file_case_item,null);
            holder = new ViewHolder();
            holder.title_name = (TextView) convertView.findViewById(R.id.title_name);
            holder.why_OneValue = (CheckBox) convertView.findViewById(R.id.checkBox_OneValue);
            holder.why_TwoValue = (CheckBox) convertView.findViewById(R.id.checkBox_TwoValue);
            holder.why_ThreeValue = (CheckBox) convertView.findViewById(R.id.checkBox_ThreeValue);
            holder.why_FourValue = (CheckBox) convertView.findViewById(R.id.checkBox_FourValue);

            // The larger text is applied only when a view is created. Every box inflated while
            // mDesityDpi is above 1.0 gets size 15, in scaled pixels, the TextView default unit.
            if (mDesityDpi > 1.0f) {
                holder.why_OneValue.setTextSize(15);
                holder.why_TwoValue.setTextSize(15);
                holder.why_ThreeValue.setTextSize(15);
                holder.why_FourValue.setTextSize(15);
            }

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FileCaseTableDto table = list.get(position);
        holder.title_name.setText(table.getItem().getItemName());
        // Text, listeners and ticks come from the row's four options, kept from its first bind with
        // at least four dict items, so a choice that later shrinks the list does not lose them. A
        // row without them gets blank boxes and no listeners.
        List<FileCaseTableData> options = optionMap.get(table);
        if (options == null && table.getDictItemList().size() >= 4) {
            options = new ArrayList<FileCaseTableData>(table.getDictItemList());
            optionMap.put(table, options);
        }
        // Only a list of exactly one item counts as an answer. A fresh question with its full
        // option list, or one emptied by an untick, gives null, so no box is ticked.
        FileCaseTableData answer = table.getDictItemList().size() == 1 ? table.getDictItemList().get(0) : null;
        if (options != null) {
            holder.why_OneValue.setText(" " + options.get(0).getItemName());

            holder.why_TwoValue.setText(" " + options.get(1).getItemName());

            holder.why_ThreeValue.setText(" " + options.get(2).getItemName());

            holder.why_FourValue.setText(" " + options.get(3).getItemName());

            final FileCaseTableData option1 = options.get(0);
            final FileCaseTableData option2 = options.get(1);
            final FileCaseTableData option3 = options.get(2);
            final FileCaseTableData option4 = options.get(3);
            // Compared by reference. A click stores the very option object from options, so after
            // box two is ticked and the row is rebound, answer == option2 and only box two shows
            // ticked.
            holder.why_OneValue.setChecked(answer == option1);
            holder.why_TwoValue.setChecked(answer == option2);
            holder.why_ThreeValue.setChecked(answer == option3);
            holder.why_FourValue.setChecked(answer == option4);

            quList = list;
            final ViewHolder holder1 = holder;
            // Listeners are replaced on every bind and capture this bind's position and holder, so
            // a recycled view acts on the question it now shows.
            holder.why_OneValue.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // A CheckBox toggles itself before its click listener runs, so isChecked below
                    // reads the new state. Clearing the other three boxes first keeps at most one
                    // box ticked per row.
                    holder1.why_TwoValue.setChecked(false);
                    holder1.why_ThreeValue.setChecked(false);
                    holder1.why_FourValue.setChecked(false);

                    FileCaseTableDto dto = quList.get(position);
                    if (holder1.why_OneValue.isChecked()) {
                        dictItemList = dto.getDictItemList();
                        dto.getDictItemList().clear();
                        // add followed by set(0) leaves a one-element list holding the chosen
                        // option, e.g. ticking the third box gives [option3].
                        dto.getDictItemList().add(new FileCaseTableData());
                        dto.getDictItemList().set(0, option1);
                        // Only a tick notifies the listener, and it passes the full question list;
                        // unticking just empties this question's list.
                        listener.fileCase(quList);
                    }
                    else {
                        dto.getDictItemList().clear();
                    }

                }
            });

            holder.why_TwoValue.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    holder1.why_OneValue.setChecked(false);
                    holder1.why_ThreeValue.setChecked(false);
                    holder1.why_FourValue.setChecked(false);

                    FileCaseTableDto dto = quList.get(position);
                    if (holder1.why_TwoValue.isChecked()) {
                        dictItemList = dto.getDictItemList();
                        dto.getDictItemList().clear();
                        dto.getDictItemList().add(new FileCaseTableData());
                        dto.getDictItemList().set(0, option2);
                        listener.fileCase(quList);

                    }
                    else {
                        dto.getDictItemList().clear();
                    }
                }
            });

            holder.why_ThreeValue.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    holder1.why_OneValue.setChecked(false);
                    holder1.why_TwoValue.setChecked(false);
                    holder1.why_FourValue.setChecked(false);

                    FileCaseTableDto dto = quList.get(position);
                    if (holder1.why_ThreeValue.isChecked()) {
                        dictItemList = dto.getDictItemList();
                        dto.getDictItemList().clear();
                        dto.getDictItemList().add(new FileCaseTableData());
                        dto.getDictItemList().set(0, option3);
                        listener.fileCase(quList);
                    }
                    else {
                        dto.getDictItemList().clear();
                    }
                }
            });

            holder.why_FourValue.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    holder1.why_OneValue.setChecked(false);
                    holder1.why_TwoValue.setChecked(false);
                    holder1.why_ThreeValue.setChecked(false);
                    FileCaseTableDto dto = quList.get(position);
                    if (holder1.why_FourValue.isChecked()) {
                        dictItemList = dto.getDictItemList();
                        dto.getDictItemList().clear();
                        dto.getDictItemList().add(new FileCaseTableData());
                        dto.getDictItemList().set(0, option4);
                        listener.fileCase(quList);
                    }
                    else {
                        dto.getDictItemList().clear();
                    }
                }
            });

        }
        else {
            // Rows without kept options are reset, so a recycled view shows no text and no ticks
            // and keeps no listener from another question.
            for (CheckBox box : new CheckBox[]{holder.why_OneValue, holder.why_TwoValue, holder.why_ThreeValue, holder.why_FourValue}) {
                box.setText("");
                box.setOnClickListener(null);
                box.setChecked(false);
            }
        }

        return convertView;
    }

    class ViewHolder {
        TextView title_name;
        CheckBox why_OneValue;
        CheckBox why_TwoValue;
        CheckBox why_ThreeValue;
        CheckBox why_FourValue;
    }

}
