/*
 * Displays one suspected-adverse-reaction claim passed in as the VaccineInfoData extra "date",
 * together with its photos, its approval steps and downloadable files. initView fills in the text
 * fields and asks the presenter for each image name found in the image URL, then requests the step
 * list. Results come back through the IDeclareApprovalView callbacks. ImageOnSuccess adds decoded
 * bytes to a three-column grid. ActivityBynodeSuccess builds the expandable step list and then
 * requests the text for the footer, which AefiActivity fills. A file click in the list triggers
 * getFile; FileOnSuccess saves the file to external storage and opens it in FileActivity. The
 * presenter is attached in onCreate and detached in onDestroy.
 */
package com.selletor.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selletor.app.R;
import com.selletor.app.adapter.DeclareApprovalAdapter;
import com.selletor.app.adapter.DeclareApprovalImgAdapter;
import com.selletor.app.entity.Expandable;
import com.selletor.app.entity.VaccineInfoData;
import com.selletor.app.presenter.DeclareApprovalPresenter;
import com.selletor.app.utils.Base64Utils;
import com.selletor.app.utils.Instance;
import com.selletor.app.view.IDeclareApprovalView;
import com.zhouyou.http.exception.ApiException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeclareApprovalActivity extends BaseActivity implements IDeclareApprovalView {

    private TextView declareName;
    private TextView babyName;
    private TextView motherName;
    private List<Expandable> data = new ArrayList<>();
    private ExpandableListView mListView;
    private Context mContext;
    private DeclareApprovalPresenter presenter;
    private DeclareApprovalAdapter adapter;
    private LinearLayout probar;
    private TextView birthDate;
    private TextView InoculationTime;
    private TextView Inoculation;
    private TextView InoculationNum;
    private TextView vaccineName;
    private TextView vaccineFactory;
    private TextView describeValue;
    private VaccineInfoData v;
    private ProgressDialog progressDialog;
    private RecyclerView declare_rl;
    /**
     * Filled in the order image responses arrive; the grid adapter and the photo viewer (through
     * Instance.bytes) read this same list.
     */
    private List<byte[]> imageBytes = new ArrayList<>();
    private DeclareApprovalImgAdapter imgAdapter;
    private Intent intent;
    private TextView declareNumber;
    private TextView tempValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_declare_approval);
        showTab("疑似接种异常反应补偿保险申报",0);
        mContext = this;

        // The presenter receives this activity as its view, and attachView follows; onDestroy
        // later calls detachView.
        presenter = new DeclareApprovalPresenter(mContext, this);
        presenter.attachView(this);
        initView();

    }

    private void initView() {
        // The "date" extra must be present. The date fields below keep only their first 10
        // characters, the yyyy-MM-dd part of a longer timestamp; a shorter string would throw.
        v = (VaccineInfoData) getIntent().getSerializableExtra("date");

        probar = (LinearLayout) findViewById(R.id.probar);
        mListView = (ExpandableListView) findViewById(R.id.MyExpandaleListView);
        mListView.setGroupIndicator(null);

        declareName = (TextView) findViewById(R.id.declareName);
        declareNumber = (TextView) findViewById(R.id.declareNumber);
        babyName = (TextView) findViewById(R.id.babyName);
        birthDate = (TextView) findViewById(R.id.birthDate);
        motherName = (TextView) findViewById(R.id.motherName);
        InoculationTime = (TextView) findViewById(R.id.InoculationTime);
        Inoculation = (TextView) findViewById(R.id.Inoculation);
        InoculationNum = (TextView) findViewById(R.id.InoculationNum);
        vaccineName = (TextView) findViewById(R.id.vaccineName);
        vaccineFactory = (TextView) findViewById(R.id.vaccineFactory);
        declare_rl = (RecyclerView) findViewById(R.id.declare_rl);
        describeValue = (TextView) findViewById(R.id.describeValue);

        // item_headview is added as a footer, not a header; its tempValue is filled later by
        // AefiActivity.
        View headView = getLayoutInflater().inflate(R.layout.item_headview, null);
        tempValue = (TextView) headView.findViewById(R.id.tempValue);
        mListView.addFooterView(headView);

        declareName.setText(v.getBact_Name() + "疑似接种异常反应补偿保险申报");
        declareNumber.setText(v.getAefiCode());
        babyName.setText(v.getChildName());
        birthDate.setText(v.getBirthDate().substring(0,10));
        motherName.setText(v.getParentName());
        InoculationTime.setText(v.getInoculationDate().substring(0,10));
        Inoculation.setText(v.getInstitutionName());
        InoculationNum.setText(v.getInoculationBar());
        vaccineName.setText(v.getBact_Name());
        vaccineFactory.setText(v.getManufactorName());
        describeValue.setText(v.getRemark().trim());


        String url = v.getImageUrl();
        // The pattern matches 32 word characters, then any single character (the dot is
        // unescaped), then "img". A URL containing two names such as a1…(32 chars).img therefore
        // makes two getImage calls, one per match.
        Pattern pattern = Pattern.compile("\\w{32}.img");
        Matcher m = pattern.matcher(url);
        while (m.find()) {
            presenter.getImage(m.group(0));
        }

        // Images are laid out in a three-column grid backed by imageBytes.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        declare_rl.setLayoutManager(layoutManager);
        imgAdapter = new DeclareApprovalImgAdapter(R.layout.layout_img, imageBytes);
        declare_rl.setAdapter(imgAdapter);
        imgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                intent = new Intent(mContext, PhotoViewActivity.class);
                // The whole byte list reaches PhotoViewActivity through the static Instance.bytes
                // field; the intent carries only the tapped index.
                Instance.bytes = imageBytes;
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        // Starts the step-list request; its reply triggers the footer request in
        // ActivityBynodeSuccess.
        presenter.getActivityBynode(v.getAefiCode());

        // Returning true consumes every group click, so the groups expanded in
        // ActivityBynodeSuccess can never collapse.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

    }

    @Override
    public void ImageOnSuccess(String result) {
        try {
            // Base64 text that does not decode throws and is caught, so that image is skipped and
            // the grid is not refreshed.
            imageBytes.add(Base64.decode(result, Base64.DEFAULT));
            imgAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void FileOnSuccess(String result, String FileName) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Files go into a SELLETOR folder on external storage; mkdir creates only this one
            // level.
            File dir = new File(android.os.Environment.getExternalStorageDirectory(), "SELLETOR/");
            if (!dir.exists()) {
                dir.mkdir();
            }
            File file = new File(dir.getAbsolutePath() + "/" + FileName);
            // The canonical-path prefix check drops any FileName that resolves outside the folder.
            // For example, "../a.pdf" resolves to the storage root, fails the check, and the
            // method returns without writing the file or opening anything.
            if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                return;
            }
            // Base64Utils decodes the text into that path, and FileActivity is then opened on the
            // same path.
            Base64Utils.decoderBase64File(result, file.getPath());
            intent = new Intent(this, FileActivity.class);
            intent.putExtra("path", file.getPath());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void ActivityBynodeSuccess(String result) {
        // A null result leaves the list empty and the loading layout visible.
        if (result != null) {
            // The footer text is requested only after the step list has arrived.
            presenter.getAefiActivity(v.getAefiCode());

            // The parsed array replaces data, and a new adapter is built on it each time this
            // callback runs.
            data = JSONObject.parseArray(result, Expandable.class);

            adapter = new DeclareApprovalAdapter(mContext, data,v.getInstitutionName(), listener);
            mListView.setAdapter(adapter);
            // Every group is expanded up front, since group clicks are consumed and cannot expand
            // them.
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                mListView.expandGroup(i);
            }
            probar.setVisibility(View.GONE);
        }
    }

    @Override
    public void AefiActivity(String result) {
        try {
            // The result is parsed twice: its "Value" field is itself a JSON string holding
            // "Result". For example, {"Value":"{\"Result\":\"ok\"}"} puts "ok" in the footer.
            // Parse errors are logged and the footer stays unchanged.
            String Value = com.alibaba.fastjson.JSON.parseObject(result).getString("Value");
            String Result = com.alibaba.fastjson.JSON.parseObject(Value).getString("Result");
            tempValue.setText(Result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void FailedError(ApiException e) {
        e.printStackTrace();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Passed into DeclareApprovalAdapter. Each click creates a new dialog, sends the file request
     * and then shows the dialog; FileOnSuccess or FailedError dismisses it.
     */
    private DeclareApprovalAdapter.MyClickListener listener = new DeclareApprovalAdapter.MyClickListener() {
        @Override
        public void myOnClick(String file, View v) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setCanceledOnTouchOutside(false);
            presenter.getFile(file);
            progressDialog.show();
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared byte list, which Instance.bytes may still reference, before detaching
        // the presenter.
        imageBytes.clear();
        presenter.detachView();
    }
}
