/*
 * Hosts a plan tab and a record tab in one frame, switched by a radio group. The month list
 * received as "vaccineCycles" is wrapped in a Bundle in initData and given to both fragments as
 * arguments. Each fragment is created on its first selection, and after that it is only hidden and
 * shown, so it keeps its state across tab switches.
 */
package com.selletor.app.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selletor.app.R;
import com.selletor.app.entity.VaccineCycle;
import com.selletor.app.fragments.InoculationPlanFragment;
import com.selletor.app.fragments.InoculationRecordFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 接种计划
 */
public class InoculationPlanMainActivity extends BaseActivity {
    private Context mContext;
    private RadioGroup radioGroup;
    private RadioButton radio_plan, radio_record;
    private InoculationPlanFragment planFragment;
    private InoculationRecordFragment recordFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private List<VaccineCycle> vaccineCycles = new ArrayList<>();
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inoculation_plan_main);
        mContext = this;
        // initView must run first, because it creates planFragment through setTabSelection(0), and
        // initData sets arguments on that instance.
        initView();
        initData();
    }

    private void initData() {
        vaccineCycles = (List<VaccineCycle>) getIntent().getSerializableExtra("vaccineCycles");
        bundle = new Bundle();
        bundle.putSerializable("vaccineCycles", (Serializable) vaccineCycles);
        planFragment.setArguments(bundle);
    }


    private void initView() {
        //API 19 及以上显示顶部 top1 布局
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout ll = (LinearLayout) findViewById(R.id.top1);
            ll.setVisibility(View.VISIBLE);
        }
        fragmentManager = getSupportFragmentManager();
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radio_plan = (RadioButton) findViewById(R.id.radio_plan);
        radio_record = (RadioButton) findViewById(R.id.radio_record);
        setTabSelection(0);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_plan) {
                    setTabSelection(0);
                } else if (checkedId == R.id.radio_record) {
                    setTabSelection(1);
                }
            }
        });
    }

    /**
     * An item of 0 selects the plan tab and 1 the record tab; any other value just hides both.
     * Each call hides both fragments and then adds or shows the chosen one in a single
     * transaction.
     */
    public void setTabSelection(int item) {
        transaction = fragmentManager.beginTransaction();
        hideFragment(transaction);
        switch (item) {
            case 0:
                if (planFragment == null) {
                    planFragment = new InoculationPlanFragment();
                    transaction.add(R.id.frameLayout, planFragment);
                } else {
                    transaction.show(planFragment);
                }
                break;
            case 1:
                if (recordFragment == null) {
                    recordFragment = new InoculationRecordFragment();
                    transaction.add(R.id.frameLayout, recordFragment);
                } else {
                    transaction.show(recordFragment);
                }
                // Gives the record fragment the Bundle built in initData each time it is selected.
                recordFragment.setArguments(bundle);
                break;
        }
        transaction.commit();
    }

    /**
     * The null checks cover fragments that have not yet been created.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (planFragment != null) {
            transaction.hide(planFragment);
        }
        if (recordFragment != null) {
            transaction.hide(recordFragment);
        }
    }
}
