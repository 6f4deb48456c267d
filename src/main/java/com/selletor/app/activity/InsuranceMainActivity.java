/*
 * Lists the vaccination insurance plans of one product line and sends taps on to other screens.
 * initView picks one of two embedded JSON arrays using the "type" extra that InsuranceTypeActivity
 * sets. It parses that array with fastjson into data and hands the list to InsuranceMainAdapter.
 * Tapping a row sends the chosen Insurance to InsuranceProductDetailsActivity. The other buttons
 * and images open introduction, guide and picture screens, and the phone button opens a dialog
 * whose confirm callback places a call.
 */
package com.selletor.app.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.selletor.app.R;
import com.selletor.app.adapter.InsuranceMainAdapter;
import com.selletor.app.entity.Insurance;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.widget.DialogBindWechat;

import java.util.ArrayList;
import java.util.List;

public class InsuranceMainActivity extends BaseActivity implements OnClickListener {

    private Context mContext;
    private ListView listView;
    private InsuranceMainAdapter adapter;

    private Button btn_pingan,btn_yangguang,btn_yongcheng,btn_jiangtai,btn_phone;
    private Button btn_xz,btn_tk,btn_zn,btn_wt;
    private ImageView img_jiangtai,img_xkz,img_zz;
    /**
     * Shared by every onClick branch; each branch builds a new Intent before starting it, so no
     * extras carry over between taps.
     */
    private Intent intent;
    /**
     * A new dialog is created on each phone-button tap; confirm_updateApp dismisses the one stored
     * here, which is the most recently shown.
     */
    private DialogBindWechat dialog_phone;
    /**
     * Each object has name, id, range, img, compensate, Price and Pricetext keys, which fastjson
     * maps onto Insurance. InsuranceProductDetailsActivity.setData cuts the range text at fixed
     * character positions, so rewording it shifts those cuts. That method also matches the ids to
     * pick a background.
     */
    private String json="[ {  \"name\" : \"爱护苗-黄金版\", \"id\" : \"UAHM001\", \"range\" : \"保障范围 一般反应0.3万，异常反应5万，住院津贴:50元/天\",\"img\":\"1\",\"compensate\":\"10万\",\"Price\":\"55.0\",\"Pricetext\":\"￥55.0元/人年\" }  , \n {  \"name\" : \"爱护苗-铂金版\", \"id\" : \"UAHM003\", \"range\" : \"保障范围 一般反应0.5万，异常反应5万，住院津贴:100元/天\",\"img\":\"2\",\"compensate\":\"20万\",\"Price\":\"100.0\",\"Pricetext\":\"￥100.0元/人年\" }]";
    /**
     * The second product line, chosen by type "2", with the same key layout and the same
     * fixed-position range text as json, and ids UAHM002 and UAHM004.
     */
    private String json2="[ {  \"name\" : \"爱佑苗-黄金版\", \"id\" : \"UAHM002\", \"range\" : \"保障范围 一般反应0.3万，异常反应5万，住院津贴:50元/天\",\"img\":\"1\",\"compensate\":\"10万\",\"Price\":\"265.0\",\"Pricetext\":\"￥265.0元/人年\" }  , {  \"name\" : \"爱佑苗-铂金版\", \"id\" : \"UAHM004\", \"range\" : \"保障范围 一般反应0.5万，异常反应5万，住院津贴:100元/天\",\"img\":\"2\",\"compensate\":\"20万\",\"Price\":\"476.0\",\"Pricetext\":\"￥476.0元/人年\" }]";
    /**
     * Starts empty, so a type other than "1" or "2" still gives the adapter a list, just one with
     * no rows; otherwise the parsed array replaces it.
     */
    private List<Insurance> data=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_main);
        mContext=this;
        showTab("儿童意外险",0);
        initView();
    }

    private void initView() {
        listView=(ListView)findViewById(R.id.main_listview);
        btn_pingan=(Button)findViewById(R.id.btn_pingan);
        btn_yangguang=(Button)findViewById(R.id.btn_yangguang);
        btn_yongcheng=(Button)findViewById(R.id.btn_yongcheng);
        btn_yangguang.setOnClickListener(this);
        btn_yongcheng.setOnClickListener(this);
        btn_pingan.setOnClickListener(this);
        btn_jiangtai=(Button)findViewById(R.id.btn_jiangtai);
        btn_jiangtai.setOnClickListener(this);
        btn_phone=(Button)findViewById(R.id.btn_phone);
        btn_phone.setOnClickListener(this);
        btn_xz=(Button)findViewById(R.id.btn_xz);
        // Only btn_xz gets a background set in code, built by CommonUtil from page1_a1; the other
        // buttons keep the backgrounds from the layout.
        btn_xz.setBackgroundDrawable(CommonUtil.getStateListDrawable(getResources().getDrawable(R.drawable.page1_a1)));
        btn_xz.setOnClickListener(this);
        btn_tk=(Button)findViewById(R.id.btn_tk);
        btn_tk.setOnClickListener(this);
        btn_wt=(Button)findViewById(R.id.btn_wt);
        btn_wt.setOnClickListener(this);
        btn_zn=(Button)findViewById(R.id.btn_zn);
        btn_zn.setOnClickListener(this);
        img_jiangtai=(ImageView)findViewById(R.id.img_jiangtai);
        img_jiangtai.setOnClickListener(this);
        img_xkz=(ImageView)findViewById(R.id.img_xkz);
        img_xkz.setOnClickListener(this);
        img_zz=(ImageView)findViewById(R.id.img_zz);
        img_zz.setOnClickListener(this);
        // InsuranceTypeActivity sets this to "1" or "2", which selects json or json2 below.
        String type=getIntent().getStringExtra("type");
        if(type.equals("1")){
            data=JSON.parseArray(json,Insurance.class);
        }else if(type.equals("2")){
            data=JSON.parseArray(json2,Insurance.class);
        }

        // The adapter receives data, and onItemClick indexes data by row position, so both must
        // hold the same entries in the same order.
        adapter=new InsuranceMainAdapter(mContext,data);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(mContext,InsuranceProductDetailsActivity.class);
                // The Insurance travels under the "data" key; the details screen reads it back
                // with getSerializableExtra and forwards it again to the next screen.
                intent.putExtra("data",data.get(position));
                startActivity(intent);
            }
        });
    }



    @Override
    public void onClick(View v) {
        // The extras are string codes ("num" 1 to 4, "no" 1 to 4, "picture" 1 to 3) that the
        // target screens read; this class only chooses which code to send.
        switch (v.getId()) {
            case R.id.btn_pingan:
                intent=new Intent(mContext,IntroductionActivity.class);
                intent.putExtra("num","2");
                startActivity(intent);
                break;
            case R.id.btn_yangguang:
                intent=new Intent(mContext,IntroductionActivity.class);
                intent.putExtra("num","3");
                startActivity(intent);
                break;
            case R.id.btn_yongcheng:
                intent=new Intent(mContext,IntroductionActivity.class);
                intent.putExtra("num","4");
                startActivity(intent);
                break;
            case R.id.btn_jiangtai:
                intent=new Intent(mContext,IntroductionActivity.class);
                intent.putExtra("num","1");
                startActivity(intent);
                break;
            case R.id.btn_phone:
                // confirm_updateApp is passed in as the callback, and the dialog is stored in
                // dialog_phone before show(), so the callback can dismiss it.
                dialog_phone = new DialogBindWechat(mContext,
                        confirm_updateApp,"" , "400-555-0123",
                        "取消", "呼叫");
                dialog_phone.show();
                break;
            case R.id.btn_xz:
                intent=new Intent(mContext,GuideActivity.class);
                intent.putExtra("no","1");
                startActivity(intent);
                break;
            case R.id.btn_tk:
                intent=new Intent(mContext,GuideActivity.class);
                intent.putExtra("no","2");
                startActivity(intent);
                break;
            case R.id.btn_zn:
                intent=new Intent(mContext,GuideActivity.class);
                intent.putExtra("no","3");
                startActivity(intent);
                break;
            case R.id.btn_wt:
                intent=new Intent(mContext,GuideActivity.class);
                intent.putExtra("no","4");
                startActivity(intent);
                break;
            case R.id.img_jiangtai:
                intent=new Intent(mContext,PictureActivity.class);
                intent.putExtra("picture","1");
                startActivity(intent);
                break;
            case R.id.img_xkz:
                intent=new Intent(mContext,PictureActivity.class);
                intent.putExtra("picture","2");
                startActivity(intent);
                break;
            case R.id.img_zz:
                intent=new Intent(mContext,PictureActivity.class);
                intent.putExtra("picture","3");
                startActivity(intent);
                break;
        }
    }

    //呼叫客服
    DialogBindWechat.BindListener confirm_updateApp = new DialogBindWechat.BindListener() {
        @Override
        public void Bind() {
            dialog_phone.dismiss();
            // ACTION_CALL dials at once and needs the CALL_PHONE permission. Without it the
            // permission is requested and nothing is dialled; the user taps again once it is
            // granted. The number must match the one shown in the dialog, without the dashes.
            if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PermissionChecker.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4005550123"));
                startActivity(intent);
            } else {
                // Uses request code 1, the same code InsuranceProductDetailsActivity passes for
                // its own call permission request.
                ActivityCompat.requestPermissions(InsuranceMainActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            }
        }
    };
}
