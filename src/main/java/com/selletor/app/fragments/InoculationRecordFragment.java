/*
 * Shows vaccination records as an expandable list grouped by cycle, built from the "vaccineCycles"
 * argument. Vaccines whose status equals the not-given marker are removed, and cycles left empty
 * are dropped. Every remaining group is then expanded.
 */
package com.selletor.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.selletor.app.R;
import com.selletor.app.adapter.InoculationRecordAdapter;
import com.selletor.app.entity.Record;
import com.selletor.app.entity.VaccineCycle;
import com.selletor.app.widget.MyExpandaleListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 疫苗记录
 */

public class InoculationRecordFragment extends Fragment {
	private Context mContext;
	private MyExpandaleListView mListView;
	private List<Record> records = new ArrayList<>();
	private List<Record> records2 = new ArrayList<>();
	private List<VaccineCycle> data = new ArrayList<>();
	private InoculationRecordAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_inoculation_record, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		initView();
	}
	private void initView() {
		// Requires a "vaccineCycles" argument; a copy of it is filtered, since the plan tab shows the same lists.
		data = JSON.parseArray(JSON.toJSONString(getArguments().getSerializable("vaccineCycles")), VaccineCycle.class);
		// Both loops run from the end, so removing index j or i never shifts an element that has
		// not been visited yet. Going forward over [a, a, b] and removing each a would skip the
		// second a.
		for (int i=data.size()-1;i>=0;i--){
			for (int j=data.get(i).getVaccinelist().size()-1;j>=0;j--){
				// Only an exact match of this status string removes a vaccine; any other value
				// keeps it.
				if(data.get(i).getVaccinelist().get(j).getIsinoculation().equals("未接种")){
					data.get(i).getVaccinelist().remove(j);
				}
			}
			if(data.get(i).getVaccinelist().size()==0){
				data.remove(i);
			}
		}
		mListView=getView().findViewById(R.id.inoculationaeecrd_ListView);
		adapter = new InoculationRecordAdapter(mContext, data);
		mListView.setAdapter(adapter);
		// Expands each group once after the adapter is set, so every record is visible without
		// tapping.
		for (int i=0; i<adapter.getGroupCount(); i++) {
			mListView.expandGroup(i);// 关键步骤
		}
	}
}
