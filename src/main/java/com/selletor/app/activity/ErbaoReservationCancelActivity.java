/*
 * Lets the user cancel a vaccine reservation. It reads the reservation details from the launching
 * Intent, lets the user pick one of four cancel reasons and add a remark, and posts the
 * cancellation, returning to MainActivity on success. When the Intent carries no reservation list,
 * onCreate fetches the reserved list (dataNum 1) or the expired list (dataNum 2) into the shared
 * data field, which the confirm button reads later. canceltype is set by the reason buttons and
 * sent by Cancelreservation. Every network call shows progressDialog and dismisses it in both its
 * error and success callbacks.
 */
package com.selletor.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.Res;
import com.selletor.app.entity.VaccineData;
import com.selletor.app.entity.VaccineList;
import com.selletor.app.entity.VaccineMain;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.ResParser;
import com.selletor.app.parse.VaccineListParse;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.Instance;
import com.selletor.app.utils.ToastUtils;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

// 取消体检
public class ErbaoReservationCancelActivity extends BaseActivity {

    /**
     * The four reason options act as a single-choice group: btnClick resets all of them and then
     * highlights the one tapped.
     */
    private TextView goHome,                //我要回老家
                     goWork,                //没时间
                     Moveout,               //身体不适
                     Field;                 //已在外地接种

    /**
     * Reservation id from the Intent. The confirm handler only uses it to detect the "0" case when
     * data is empty; the ids actually sent for listed reservations come from the data entries.
     */
    private String reservationid;
    private String institutionId;           //场所id
    /**
     * Read from the Intent, but each request below sends the default child id of the first stored
     * ParentInfo, through a local variable of the same name.
     */
    private String childId;                 //孩子id
    private String vaccineId;               //疫苗id
    private String vaccineStepId;           //疫苗步骤id
    /**
     * Sent as reservationdate after onCreate turns its separators into slashes.
     */
    private String workDate;                //日期
    private String timeRangeId;             //时间

    /**
     * Starts at 1 to match goHome, whose text initView shows in white. It is sent as a decimal
     * string in the canceltype parameter.
     */
    private int canceltype = 1;             // 1.我要回老家   2.没时间   3.身体不适   4.已在外地接种

    private Context mContext;
    private ProgressDialog progressDialog;

    private VaccineMain getvaccineMain;

    private Button sure;                    //取消预约
    private LinearLayout backLayout;        //返回

    private EditText canceldescription;     //取消描述
    /**
     * 1 selects the reserved-list fetch and 2 the expired-list fetch. -1, when the extra is
     * absent, fetches nothing. The value is also sent as ReservationType.
     */
    private int dataNum = -1;
    private ProgressBar probar;

    /**
     * Reservations to cancel, filled from the Intent or refilled in place by a list fetch.
     * CancelReservation reads it at tap time, so a tap before a fetch finishes sees an empty list.
     */
    private List<VaccineData> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reservation_cancel);
        mContext = this;

        // Unchecked cast of the serialized extra. A missing extra gives null, which is replaced by
        // an empty list so the size checks below work.
        data = (List<VaccineData>) getIntent().getSerializableExtra("data");
        if(data == null){
            data = new ArrayList<>();
        }
        reservationid = getIntent().getStringExtra("reservationid");
        vaccineId = getIntent().getStringExtra("vaccineId");
        childId = getIntent().getStringExtra("childId");
        vaccineStepId = getIntent().getStringExtra("vaccineStepId");
        timeRangeId = getIntent().getStringExtra("timeRangeId");
        workDate = getIntent().getStringExtra("workDate");
        // The workDate extra must be present, since replace is called on it directly. Both
        // replacements turn a yyyy.MM.dd or yyyy-MM-dd value into yyyy/MM/dd.
        workDate = workDate.replace(".", "/");
        workDate = workDate.replace("-","/");
        institutionId = getIntent().getStringExtra("institutionId");
        dataNum = getIntent().getIntExtra("dataNum", -1);

        initView();

        // A fetch happens only when the Intent supplied no list. Any dataNum other than 1 or 2
        // skips it and leaves data empty.
        if(data.size() == 0) {
            if (dataNum == 1) {
                getDataFromServer();
            } else if (dataNum == 2) {
                getDataFromServer_guoqi();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing while the window is still attached keeps an open dialog from outliving the
        // activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        // The callbacks check for null, so a response that arrives after destruction does not
        // dismiss the dialog again.
        progressDialog = null;
    }

    private void initView() {

        // Any exception while binding views is printed and swallowed. Listeners set before the
        // failure stay in place, and later fields stay null.
        try {

            // The top view is made visible only on API 19 and above.
            if (Build.VERSION.SDK_INT >= 19) {
                ((LinearLayout) findViewById(R.id.top1)).setVisibility(View.VISIBLE);
            }

            TextView title = (TextView) findViewById(R.id.title);
            backLayout = (LinearLayout) findViewById(R.id.back);
            canceldescription = (EditText) findViewById(R.id.canceldescription);

            sure = (Button) findViewById(R.id.sure);

            goHome = (TextView) findViewById(R.id.goHome);
            goWork = (TextView) findViewById(R.id.goWork);
            Moveout = (TextView) findViewById(R.id.Moveout);
            Field = (TextView) findViewById(R.id.Field);
            probar = (ProgressBar)findViewById(R.id.probar);

            backLayout.setVisibility(View.VISIBLE);
            title.setText("预约");

            // 显示正常
            goHome.setText("我要回老家");
            // White text marks goHome as the initial choice, in line with canceltype starting at
            // 1.
            goHome.setTextColor(Color.WHITE);
            goWork.setText("没时间");
            Moveout.setText("身体不适");
            Field.setText("已在外地接种");

            goHome.setOnClickListener(new btnClick());
            goWork.setOnClickListener(new btnClick());
            Moveout.setOnClickListener(new btnClick());
            Field.setOnClickListener(new btnClick());
            sure.setOnClickListener(new CancelReservation());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-choice handler. It gives every option the black, unselected look, then highlights the
     * tapped one and records its reason code.
     */
    class btnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // 初始化
            goHome.setTextColor(Color.BLACK);
            goWork.setTextColor(Color.BLACK);
            Moveout.setTextColor(Color.BLACK);
            Field.setTextColor(Color.BLACK);

            goHome.setBackgroundResource(R.drawable.noorderback);
            goWork.setBackgroundResource(R.drawable.noorderback);
            Moveout.setBackgroundResource(R.drawable.noorderback);
            Field.setBackgroundResource(R.drawable.noorderback);


            // Maps view ids to reason codes: goHome 1, goWork 2, Moveout 3, Field 4. An unknown id
            // leaves every option unselected and canceltype unchanged.
            switch (v.getId()) {
                case R.id.Field:
                    canceltype = 4;
                    Field.setTextColor(Color.WHITE);
                    Field.setBackgroundResource(R.drawable.noorderselect);
                    break;
                case R.id.Moveout:
                    canceltype = 3;
                    Moveout.setTextColor(Color.WHITE);
                    Moveout.setBackgroundResource(R.drawable.noorderselect);
                    break;
                case R.id.goHome:
                    canceltype = 1;
                    goHome.setTextColor(Color.WHITE);
                    goHome.setBackgroundResource(R.drawable.noorderselect);
                    break;
                case R.id.goWork:
                    canceltype = 2;
                    goWork.setTextColor(Color.WHITE);
                    goWork.setBackgroundResource(R.drawable.noorderselect);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Confirm handler. It decides which reservation id, if any, is passed to Cancelreservation.
     */
    class CancelReservation implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            int dataSize = data.size();
            if(dataSize > 0) {
                // The loop runs once, so only the first entry's reservation id is sent. For
                // example, a list of three entries yields a single request for entry 0.
                for (int i = 0; i < 1; i++) {
                    Cancelreservation(data.get(i).getReservationid());
                }
            }
            // With an empty list and an Intent id of "0", a cancel with id "0" is sent. With an
            // empty list and any other id, the tap sends nothing.
            if(reservationid.equals("0") && data.size() == 0){
                Cancelreservation("0");
            }
        }

    }

    /**
     * Posts one cancel request. The given id is combined with the Intent fields, the chosen reason
     * and the remark text. Without a network it only shows a toast.
     */
    private void Cancelreservation(String reservationid) {

        if (!CommonUtil.hasNetwork(mContext)) {
            ToastUtils.show(mContext, getString(R.string.network_exception));
        } else {
            // Each call creates a new dialog and overwrites the field, so the callbacks dismiss
            // the most recent one.
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("请稍后...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            HttpParams params = new HttpParams();
            params.put("reservationid", reservationid);
            params.put("institutionid", institutionId);
            // Takes the child from the first stored ParentInfo row, so at least one row must
            // exist.
            String childId = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
            params.put("childid", childId);
            params.put("vaccineid", vaccineId);
            params.put("vaccinestepid", vaccineStepId);
            params.put("reservationdate", workDate);
            params.put("reservationtimerange", timeRangeId);
            // Both ints are sent as decimal strings. For example, reason 3 becomes "3" and dataNum
            // -1 becomes "-1".
            params.put("canceltype", "" + canceltype);
            params.put("remark", canceldescription.getText().toString());
            params.put("ReservationType", dataNum + "");

            HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().CANCEL_RESERVATION_REMARK, params, new ResParser(), new com.selletor.app.interfaces.ICallBack<Res>(){

                @Override
                public void onError(ApiException e) {
                    // Every ApiException shows the same time-out message.
                    ToastUtils.show(mContext,getString(R.string.time_out));
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(Res res) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // Success needs a non-null result whose dto reports success. Otherwise the
                    // dialog just closes, and the user stays on this screen with no message.
                    if(res != null && res.getDto().isSuccess()){

                        ToastUtils.show(mContext,"取消预约成功!");

                        // Returns to MainActivity with the exam data held by Instance. CLEAR_TOP
                        // removes any activities above an existing MainActivity in the task, and
                        // this screen then finishes.
                        Intent intent = new Intent(mContext, MainActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("getErbaoExamMain", Instance.getInstance().getExamMain());
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        ErbaoReservationCancelActivity.this.finish();
                    }
                }
            });
        }
    }

    /**
     * Fetches the default child's reserved reservations into data, sending only childid.
     */
    private void getDataFromServer() {

        if (!CommonUtil.hasNetwork(mContext)) {
            ToastUtils.show(mContext, getString(R.string.network_exception));
        } else {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("请稍后...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            HttpParams params = new HttpParams();
            String childId = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
            params.put("childid", childId);

            HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_RESERVATION_RESERVED_LIST, params, new VaccineListParse(), new com.selletor.app.interfaces.ICallBack<VaccineList>(){

                @Override
                public void onError(ApiException e) {
                    ToastUtils.show(mContext,getString(R.string.time_out));
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(VaccineList vaccineList) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // An rmid of 0 marks a usable response. The list is replaced in place, so the
                    // same List object read by CancelReservation sees the new entries. Any other
                    // rmid leaves data as it was.
                    if(vaccineList != null && vaccineList.getRm().getRmid() == 0){
                        data.clear();
                        data.addAll(vaccineList.getDto().getItem());
                    }
                }
            });
        }
    }

    /**
     * Same flow as getDataFromServer, but against the expired-reservation endpoint; onCreate uses
     * it when dataNum is 2.
     */
    private void getDataFromServer_guoqi() {

        if (!CommonUtil.hasNetwork(mContext)) {
            ToastUtils.show(mContext, getString(R.string.network_exception));
        } else {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("请稍后...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            HttpParams params = new HttpParams();
            String childId = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
            params.put("childid", childId);

            HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_RESERVATION_EXPIRED_LIST, params, new VaccineListParse(), new com.selletor.app.interfaces.ICallBack<VaccineList>(){

                @Override
                public void onError(ApiException e) {
                    ToastUtils.show(mContext,getString(R.string.time_out));
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(VaccineList vaccineList) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // As in the reserved fetch, only an rmid of 0 replaces the contents of data.
                    if(vaccineList != null && vaccineList.getRm().getRmid() == 0){
                        data.clear();
                        data.addAll(vaccineList.getDto().getItem());
                    }
                }
            });
        }
    }
}
