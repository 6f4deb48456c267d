/*
 * Shows the vaccines of one cycle, chosen by index from a list of cycles, in a vertical
 * RecyclerView. The index and the cycle list arrive through the constructor. When the fragment is
 * recreated through the no-argument constructor, onCreate restores them from the saved state.
 * onActivityCreated looks up the RecyclerView before initData binds it. A tap on an item's child
 * view opens VaccineDetailsMainActivity with that vaccine and its cycle's month string.
 */
package com.selletor.app.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selletor.app.R;
import com.selletor.app.activity.VaccineDetailsMainActivity;
import com.selletor.app.adapter.InoculationPlanItemAdapter;
import com.selletor.app.entity.VaccineCycle;
import com.selletor.app.entity.VaccineData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @describe 疫苗接种计划详情
 */
@SuppressLint("ValidFragment")

public class InoculationPlanItemFragment extends Fragment {
	private Context mContext;
	private RecyclerView recyclerView;
	private List<VaccineData> vaccinelist = new ArrayList<>();
	private InoculationPlanItemAdapter adapter;
	private List<VaccineCycle>
			vaccineCycles;
	private int mposition;
	private Intent intent;

	/**
	 * Used when the fragment is recreated; the fields are then filled by onCreate from the saved
	 * state.
	 */
	public InoculationPlanItemFragment() {
	}

	/**
	 * position must be a valid index into vaccineCycles; the list is held by reference, not
	 * copied. Both are kept in the saved instance state.
	 */
	public InoculationPlanItemFragment(Context cotext, int position,
									   List<VaccineCycle>
											   vaccineCycles) {
		mContext = cotext;
		this.mposition = position;
		this.vaccineCycles = vaccineCycles;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on recreation: the values saved in onSaveInstanceState replace whatever the
		// constructor set.
		if (savedInstanceState != null) {
			mposition = savedInstanceState.getInt("position");
			vaccineCycles = (List<VaccineCycle>) savedInstanceState.getSerializable("vaccineCycles");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("position", mposition);
		// The cast requires the list object to implement Serializable; otherwise saving throws
		// ClassCastException.
		outState.putSerializable("vaccineCycles", (Serializable) vaccineCycles);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_inoculation_plan_item, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mContext is replaced with the host activity here, so the constructor's context is used
		// only until this point.
		mContext = getActivity();
		recyclerView = getView().findViewById(R.id.fragment_RecyclerView);
		initData();
	}

	private void initData() {
		// vaccinelist now refers to the chosen cycle's own list, which both the adapter and the
		// click handler read.
		vaccinelist = vaccineCycles.get(mposition).getVaccinelist();
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new InoculationPlanItemAdapter(R.layout.fragment_inoculation_plan_recyclerview_item, vaccinelist);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				// position indexes vaccinelist, the list the adapter was built with. Any exception
				// while building or starting the intent is printed, and the tap then opens
				// nothing.
				try {
					String vaccineid = vaccinelist.get(position).getVaccineid();
					intent = new Intent(mContext, VaccineDetailsMainActivity.class);
					intent.putExtra("vaccineid", vaccineid);
					intent.putExtra("vaccinelist", (Serializable) vaccinelist.get(position));
					intent.putExtra("monthstr",vaccineCycles.get(mposition).getMonthstr());
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
