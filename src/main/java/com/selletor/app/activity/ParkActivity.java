/*
 * Hosts two tabs, an inoculation-code tab and a children tab, in one frame. Both fragments are
 * created on first selection and kept in fields. Each later switch only hides and shows them, so a
 * tab keeps its state. initView() selects tab 0 by clicking its label, which reaches
 * setTabSelection through onClick.
 */
package com.selletor.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.fragments.ParkChildrenFragment;
import com.selletor.app.fragments.ParkInoculationCodeFragment;

/**
 * 入园
 */

public class ParkActivity extends BaseActivity implements View.OnClickListener {

    private FragmentManager fragmentManager;
    /**
     * Reused for each tab switch; setTabSelection opens a fresh transaction every time.
     */
    private FragmentTransaction transaction;
    /**
     * Null until their tab is first chosen. hideFragment and setTabSelection use null to tell
     * whether the fragment was already added.
     */
    private ParkInoculationCodeFragment parkInoculationCodeFragment;
    private ParkChildrenFragment parkChildrenFragment;
    private TextView tv_park_code;
    private TextView tv_park_children;
    private TextView line_park_code;
    private TextView line_park_children;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park);
        mContext = this;
        showTab("入学入园查验", 0);
        initView();
    }

    private void initView() {
        // The fragment manager must be set before performClick below, because the click at once
        // runs a transaction.
        fragmentManager = getSupportFragmentManager();
        tv_park_code = (TextView) this.find(R.id.tv_park_code);
        tv_park_children = (TextView) this.find(R.id.tv_park_children);
        line_park_code = (TextView) this.find(R.id.line_park_code);
        line_park_children = (TextView) this.find(R.id.line_park_children);
        tv_park_code.setOnClickListener(this);
        tv_park_children.setOnClickListener(this);
//        第一次启动时选中第0个tab
        tv_park_code.performClick();

    }

    /**
     * Selects tab 0 or 1. Labels are reset and every existing fragment is hidden first, so only
     * the chosen one is visible and highlighted. Any other value commits with everything hidden
     * and no label highlighted.
     */
    public void setTabSelection(int item) {
        // 重置按钮
        clearStatus();
        // 开启一个Fragment事务
        transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragment(transaction);
        switch (item) {
            case 0:
                tv_park_code.setTextColor(getResources().getColor(R.color.park_text));
                line_park_code.setBackgroundResource(R.color.park_text);
                // First selection adds the fragment to frameLayout_park; later selections only
                // show the copy that is already there.
                if (parkInoculationCodeFragment == null) {
                    // 如果parkInoculationCodeFragment为空，则创建一个并添加到界面上
                    parkInoculationCodeFragment = new ParkInoculationCodeFragment();
                    transaction.add(R.id.frameLayout_park, parkInoculationCodeFragment);
                } else {
                    // 如果parkInoculationCodeFragment不为空，则直接将它显示出来
                    transaction.show(parkInoculationCodeFragment);
                }
                break;
            case 1:
                tv_park_children.setTextColor(getResources().getColor(R.color.park_text));
                line_park_children.setBackgroundResource(R.color.park_text);
                if (parkChildrenFragment == null) {
                    parkChildrenFragment = new ParkChildrenFragment();
                    transaction.add(R.id.frameLayout_park, parkChildrenFragment);
                } else {
                    transaction.show(parkChildrenFragment);
                }
                break;

            default:
                break;
        }
        // Hiding, adding and showing take effect together when this commit runs.
        transaction.commit();
    }

    /**
     * Puts both labels back to black with the bg_hs underline before one is highlighted again.
     */
    private void clearStatus() {
        tv_park_code.setTextColor(getResources().getColor(R.color.black));
        line_park_code.setBackgroundResource(R.color.bg_hs);
        tv_park_children.setTextColor(getResources().getColor(R.color.black));
        line_park_children.setBackgroundResource(R.color.bg_hs);

    }

    private void hideFragment(FragmentTransaction transaction) {
        if (parkInoculationCodeFragment != null) {
            transaction.hide(parkInoculationCodeFragment);
        }
        if (parkChildrenFragment != null) {
            transaction.hide(parkChildrenFragment);
        }
    }

    @Override
    public void onClick(View v) {
        // Maps each label to its tab index.
        switch (v.getId()) {
            case R.id.tv_park_code:
                setTabSelection(0);
                break;
            case R.id.tv_park_children:
                setTabSelection(1);
                break;
        }
    }
}
