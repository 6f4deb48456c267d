/*
 * Shows substitute vaccines from one final list, which refresh() clears and refills in place and
 * then only notifies the adapter. Data may arrive before or after the view exists: refresh fills
 * the list at any time, while showList does nothing until onCreateView has made the adapter, and
 * onCreateView then calls showList itself. Taps go through onVaccineClick, which subclasses may
 * override.
 */
package com.selletor.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.activity.VaccineDetailActivity;
import com.selletor.app.adapter.ListBaseAdapter;
import com.selletor.app.entity.SubstitutionVaccine;

import java.util.ArrayList;
import java.util.List;

/**
 * 可替代疫苗: the vaccines that can replace the one shown, supplied through refresh(). Tapping one
 * makes VaccineDetailActivity load that vaccine instead.
 */
public class SubstitutionVaccineFragment extends Fragment {
    protected Context mContext;
    /**
     * Final, so the same list object lives as long as the fragment; it is refilled, never
     * replaced.
     */
    private final List<SubstitutionVaccine> list = new ArrayList<SubstitutionVaccine>();
    private VaccineAdapter adapter;
    private View noDataView;
    private ListView listView;

    public static SubstitutionVaccineFragment newInstance() {
        return new SubstitutionVaccineFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_substitution_vaccine, container, false);
        // Subclasses use mContext as well; it stays null until onCreateView runs.
        mContext = getActivity();
        listView = (ListView) view.findViewById(R.id.listView);
        noDataView = view.findViewById(R.id.noDataView);
        ((TextView) view.findViewById(R.id.noRecordText)).setText("暂无可替代疫苗");
        adapter = new VaccineAdapter(mContext);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes the same list the adapter shows, so the tapped row maps
                // straight to its vaccine.
                onVaccineClick(list.get(position));
            }
        });
        // Shows data that refresh() stored before the view existed, or the placeholder when there
        // is none.
        showList();
        return view;
    }

    /**
     * Replaces the shown vaccines; null or empty shows the placeholder. May be called before the
     * view exists, the list is then shown when it is created.
     */
    public void refresh(List<SubstitutionVaccine> vaccines) {
        // The caller's list is copied, not kept, so later changes to it do not reach the screen
        // until refresh is called again.
        list.clear();
        if (vaccines != null) {
            list.addAll(vaccines);
        }
        showList();
    }

    private void showList() {
        // Before onCreateView the adapter and views are null, so it stops here; the showList call
        // in onCreateView displays the data later.
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        // The placeholder and the list are shown alternately: an empty list shows only noDataView,
        // and any vaccine shows only the list.
        noDataView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
    }

    protected void onVaccineClick(SubstitutionVaccine vaccine) {
        // Only a VaccineDetailActivity host reacts; in any other activity a tap does nothing.
        if (getActivity() instanceof VaccineDetailActivity) {
            ((VaccineDetailActivity) getActivity()).reloadData(vaccine.getVaccineid());
        }
    }

    private class VaccineAdapter extends ListBaseAdapter<SubstitutionVaccine> {

        VaccineAdapter(Context context) {
            super(context, SubstitutionVaccineFragment.this.list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused as it is; all three texts are set below, so no text
                // from a previous vaccine remains.
                convertView = inflater.inflate(R.layout.item_substitution_vaccine, parent, false);
            }
            SubstitutionVaccine v = list.get(position);
            ((TextView) convertView.findViewById(R.id.vaccineName)).setText(v.getVaccinename());
            ((TextView) convertView.findViewById(R.id.vaccineAttribute)).setText(v.getVaccineproperty());
            ((TextView) convertView.findViewById(R.id.vaccineEffect)).setText(v.getIntro());
            return convertView;
        }
    }
}
