/*
 * Child-information form of the park customization page. Tapping the birth field opens a date
 * picker seeded with the field's current text, and tapping the sex field opens a gender dialog
 * whose choice comes back through changeGender. The views are looked up in onActivityCreated
 * through the activity, which requires the inflated layout to be attached to the activity's view
 * hierarchy by then.
 */
package com.selletor.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.utils.DateUtils;
import com.selletor.app.widget.DialogChangeGender;

/**
 * 园所定制页面 - 儿童信息页面
 */

public class ParkChildrenFragment extends Fragment implements View.OnClickListener, DialogChangeGender.ChangeGenderListener {
    private Context mContext;

    private EditText et_park_code;
    private TextView tv_park_birth, tv_park_sex;
    private Button btn_park_query;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container for its layout params but not attached; the framework
        // attaches it.
        return inflater.inflate(R.layout.fragment_park_children, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before initView, because the gender dialog is built with this context.
        mContext = getActivity();
        initView();
    }

    private void initView() {
        et_park_code = (EditText) getActivity().findViewById(R.id.et_park_code);
        tv_park_birth = (TextView) getActivity().findViewById(R.id.tv_park_birth);
        tv_park_sex = (TextView) getActivity().findViewById(R.id.tv_park_sex);
        btn_park_query = (Button) getActivity().findViewById(R.id.btn_park_query);

        tv_park_birth.setOnClickListener(this);
        tv_park_sex.setOnClickListener(this);
        btn_park_query.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_park_birth:    //弹出时间选择对话框
                // The picker is given the current text as its starting value, along with the text
                // view to update.
                DateUtils utils = new DateUtils(getActivity(), tv_park_birth.getText().toString());
                utils.dateTimePicKDialog(tv_park_birth);
                break;
            case R.id.tv_park_sex:
                DialogChangeGender dialogChangeGender = new DialogChangeGender(mContext, this);
                dialogChangeGender.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void changeGender(String name) {
        tv_park_sex.setText(name);
    }
}
