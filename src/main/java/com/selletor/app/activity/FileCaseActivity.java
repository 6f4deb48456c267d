/*
 * Shows an application form for moving a vaccination record out, and submits it. On start it posts
 * to GET_MOVEOUT and fills the adapter's list with the returned rows. The adapter then hands back
 * the working list through fileCase. A region comes from DialogCityShowActivity under request code
 * 3. On OK the activity runs a few steps: it warns about rows with nothing checked, then
 * overwrites the last row with the region plus institution text. When the first two rows each hold
 * one choice, it posts the rows as JSON to CREATE_MOVEOUT. On success it broadcasts HOME_LAYOUT
 * and finishes.
 */
package com.selletor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.selletor.app.R;
import com.selletor.app.adapter.FileCaseAdapter;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.ErbaoRes;
import com.selletor.app.entity.FileCaseTableData;
import com.selletor.app.entity.FileCaseTableDto;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.ErbaoResParser;
import com.selletor.app.parse.FileCaseTableParse;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.CustomToast;
import com.selletor.app.utils.ToastUtils;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class FileCaseActivity extends BaseActivity implements View.OnClickListener, FileCaseAdapter.FileCaseListener {

    private Context mContext;
    /**
     * The adapter's backing list: getMoveOutShow refills this same instance in place, so the
     * adapter never needs a new reference.
     */
    private List<FileCaseTableDto> dtoList = new ArrayList<>();
    /**
     * Replaced by whatever list the adapter passes to fileCase, and it is what OK submits; while
     * it stays empty, OK does nothing.
     */
    private List<FileCaseTableDto> dataList = new ArrayList<>();
    private FileCaseAdapter adapter;
    private Button ok;
    /**
     * cityValueNum is the region text plus the institution name, built in setCityData; cValue and
     * cunValue are the first two picked region parts.
     */
    private String cityNameValue, cValue, cunValue, cityValueNum;
    private String cityValue; //地址
    private String institutionNameValue;
    private String[] cityValues;
    private ListView mListView;
    private AdapterView<?> parent;
    private RelativeLayout fileCase_layout;
    private EditText institutionName;
    private TextView cityName, title_name, inoculationMessage;
    private LinearLayout probar;
    private ScrollView scrollView1;
    /**
     * Read in onCreate from the "home" extra and compared in onKeyDown.
     */
    private String fromPager = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_case);

        mContext = this;

        showTab("接种档案迁出申请表", 0);

        fromPager = CommonUtil.isOnNull(getIntent().getStringExtra("home"), 1);
        initView();
        // initView must run first, because the response callback touches adapter, probar,
        // scrollView1 and inoculationMessage.
        getMoveOutShow();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.file_case_listView);
        adapter = new FileCaseAdapter(mContext, dtoList, this);
        mListView.setAdapter(adapter);

        LinearLayout Message_layout = (LinearLayout) findViewById(R.id.Message_layout);
        institutionName = (EditText) findViewById(R.id.institution_Name);
        // Giving focus to the container keeps the initial focus off the institution name field.
        Message_layout.setFocusable(true);
        Message_layout.setFocusableInTouchMode(true);
        Message_layout.setClickable(true);
        Message_layout.requestFocus();

        scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
        probar = (LinearLayout) findViewById(R.id.probar);
        inoculationMessage = (TextView) findViewById(R.id.inoculationMessage);
        cityName = (TextView) findViewById(R.id.file_case_city);

        fileCase_layout = (RelativeLayout) findViewById(R.id.fileCase_layout);
        fileCase_layout.setOnClickListener(this);

        ok = (Button) findViewById(R.id.ok);
        ok.setOnClickListener(this);
    }

    private void getMoveOutShow() {
        if (!CommonUtil.hasNetwork(mContext)) {
            ToastUtils.show(mContext, this.getString(R.string.network_exception));
        } else {
            HttpParams params = new HttpParams();
            // The request carries no parameters; FileCaseTableParse turns the response into the
            // row list.
            HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_MOVEOUT, params, new FileCaseTableParse(),
                    new ICallBack<List<FileCaseTableDto>>() {

                        @Override
                        public void onSuccess(List<FileCaseTableDto> dList) {
                            // A null list leaves the progress bar showing and the form hidden.
                            if (dList != null) {
                                dtoList.clear();
                                dtoList.addAll(dList);
                                adapter.notifyDataSetChanged();
                                probar.setVisibility(View.GONE);
                                scrollView1.setVisibility(View.VISIBLE);
                                if (dList.size() == 0) {

                                } else {
                                    // The last row's item name becomes the message text; with
                                    // three rows, index 2 is used.
                                    inoculationMessage
                                            .setText(dtoList.get(dList.size() - 1).getItem().getItemName());
                                }

                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            ToastUtils.show(mContext, mContext.getString(R.string.network_exception));
                        }
                    });
        }
    }

    @Override
    public void fileCase(List<FileCaseTableDto> datList) {
        dataList = datList;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fileCase_layout:
                addressDialog();
                break;
            case R.id.ok:
                isAllCheck();
                institutionNameValue = institutionName.getText().toString();
                cityNameValue = cityName.getText().toString();

                // Until the adapter has reported a list, OK does nothing beyond the checkbox
                // prompt.
                if (dataList.size() != 0) {
                    // The last row is overwritten before the size check below, so it always ends
                    // with the region entry.
                    setCityData();

                    // Submission goes ahead only when the first and second rows each hold exactly
                    // one dict item.
                    if ((dataList.get(0).getDictItemList().size()) == 1
                            && (dataList.get(1).getDictItemList().size()) == 1) {
                        for (int i = 0; i < dataList.size(); i++) {
                            // Every row's rm is nulled before serializing; fastjson leaves null
                            // fields out by default.
                            dataList.get(i).setRm(null);
                        }
                        SubmitTable();

                    }
                }

                break;
        }

    }

    private void setCityData() {
        // With cityValue "AB" and institution "X", the combined text is "ABX".
        cityValueNum = cityValue + institutionNameValue;
        FileCaseTableDto fdto = dataList.get(dataList.size() - 1);
        List<FileCaseTableData> dictItemList = fdto.getDictItemList();
        FileCaseTableData test = new FileCaseTableData();
        // Clearing first leaves the last row with exactly one item: id 0 plus the combined text.
        dictItemList.clear();
        test.setDictItemId(0);
        test.setItemName(cityValueNum);
        dictItemList.add(test);
    }

    private void isAllCheck() {
        // getChildCount covers only the rows currently laid out, so only those rows are inspected.
        for (int i = 0; i < mListView.getChildCount(); i++) {
            CheckBox cb1, cb2, cb3, cb4;
            LinearLayout layout = (LinearLayout) mListView.getChildAt(i);
            cb1 = (CheckBox) layout.findViewById(R.id.checkBox_OneValue);
            cb2 = (CheckBox) layout.findViewById(R.id.checkBox_TwoValue);
            cb3 = (CheckBox) layout.findViewById(R.id.checkBox_ThreeValue);
            cb4 = (CheckBox) layout.findViewById(R.id.checkBox_FourValue);
            title_name = (TextView) layout.findViewById(R.id.title_name);
            if (!cb1.isChecked() && !cb2.isChecked() && !cb3.isChecked() && !cb4.isChecked()) {
                CustomToast.makeText(mContext, "请选择" + title_name.getText().toString() + "!", 1000);
                // Stops at the first row with none of its four boxes checked, so only one prompt
                // appears.
                break;
            }
        }
    }

    private void SubmitTable() {
        // cityName text is set only from onActivityResult, so empty text means no region has been
        // chosen yet.
        if (TextUtils.isEmpty(cityNameValue)) {
            CustomToast.makeText(mContext, "请选择省、市、区!", 1000);
        } else if (!CommonUtil.hasNetwork(mContext)) {
            ToastUtils.show(mContext, this.getString(R.string.network_exception));
        } else {
            HttpParams params = new HttpParams();
            // Both ids come from the first stored ParentInfo record.
            String childId = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
            String institutionId = ParentInfo.findFirst(ParentInfo.class).getDefault_institution_id();
            params.put("ChildId", childId);

            params.put("InstitutionId", institutionId);

            // The whole working list goes as a single JSON array string.
            params.put("MoveOutDetail", JSONArray.toJSONString(dataList));

            HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().CREATE_MOVEOUT, params, new ErbaoResParser(),
                    new ICallBack<ErbaoRes>() {

                        @Override
                        public void onSuccess(ErbaoRes res) {
                            if (res != null) {
                                // A zero rmid lets dto.isSuccess decide between the success and
                                // failure toasts; any other rmid shows nothing.
                                if (res.getRm().getRmid() == 0) {
                                    if (res.getDto().isSuccess()) {
                                        ToastUtils.show(mContext, "提交成功");
                                        Intent msgIntent = new Intent("com.selletor.app.HOME_LAYOUT");
                                        sendBroadcast(msgIntent);
                                        // Broadcasts the HOME_LAYOUT action before closing this
                                        // screen.
                                        FileCaseActivity.this.finish();
                                    } else {
                                        ToastUtils.show(mContext, "提交失败,请您再次填写并提交");
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            ToastUtils.show(mContext, "提交失败,请您再次填写并提交");
                        }
                    });

        }
    }

    private void addressDialog() {
        Intent intent = new Intent(mContext, DialogCityShowActivity.class);
        // Request code 3 is matched in onActivityResult.
        startActivityForResult(intent, 3);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code and the result code must both be 3; any other return, such as a cancel,
        // leaves the region unchanged.
        if (requestCode == 3 && resultCode == 3) {
            cityValues = data.getStringArrayExtra("DialogCityShowActivity");
            // Only elements 0 and 1 are used, so the array needs at least two entries; for
            // {"P","C"} the region becomes "PC".
            for (int i = 0; i < cityValues.length; i++) {
                cValue = cityValues[0];
                cunValue = cityValues[1];
                cityValue = cValue + cunValue;
            }
            cityName.setText(cityValue);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!fromPager.equals("home")) {

            }

            // The back key closes the screen whatever fromPager holds, then the event still goes
            // on to the superclass.
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any CustomToast still pending, so none outlives the screen.
        CustomToast.cancel();
    }


}
