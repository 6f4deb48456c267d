/*
 * Shows insurance packages parsed from the shared JSON text in Instance.json as a vertical
 * RecyclerView list of AInsurance items bound through ChoicePackageAdapter. The tv_nochoice text
 * closes the screen without a selection.
 */
package com.selletor.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selletor.app.R;
import com.selletor.app.adapter.ChoicePackageAdapter;
import com.selletor.app.bean.AInsurance;
import com.selletor.app.utils.Instance;
import com.selletor.app.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ChoicePackageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts empty and is replaced in initView by the parsed list before the adapter receives it.
     */
    private List<AInsurance> datas = new ArrayList<AInsurance>();
    private RecyclerView recyclerView;
    private ChoicePackageAdapter adapter;
    private TextView tv_nochoice;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_package);
        mContext=this;
        showTab("选择保险套餐", 0);
        initView();
    }

    private void initView() {
        recyclerView = find(R.id.ry_choice);
        tv_nochoice=find(R.id.tv_nochoice);
        tv_nochoice.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Parses Instance.json at creation time, so the list reflects whatever that field held
        // when this screen opened.
        datas = JSONObject.parseArray(Instance.json,AInsurance.class);
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1, 2, R.color.bg_hs));
        adapter = new ChoicePackageAdapter(R.layout.activity_choice_package_item, datas);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Leaving without a choice just closes the screen; no result is set.
            case R.id.tv_nochoice:
                finish();
                break;
        }
    }
}
