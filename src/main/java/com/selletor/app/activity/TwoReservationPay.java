/*
 * Runs the payment screen for a vaccine reservation. It reads the reservation and price from the
 * launching intent, then asynchronously loads the account balance. It splits the price into a
 * balance share (amountPayMoney) and a WeChat share (needPayMoney), and those shares are
 * recomputed when the balance arrives and on each balance-checkbox click. The pay button posts
 * both shares to the server. The response code then decides whether this screen reloads, goes
 * back, or hands a PayReq to the WeChat SDK. Every back path goes through backMethod, which
 * chooses its destination from the pager extra.
 */
package com.selletor.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.selletor.app.R;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.AccountDto;
import com.selletor.app.entity.Wxpay;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.AccountParse;
import com.selletor.app.parse.WxpayParse;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.Instance;
import com.selletor.app.utils.ToastUtils;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.math.BigDecimal;

public class TwoReservationPay extends BaseActivity {
    private TextView text_project, checkup_project_tv, checkup_amount_tv, balance_account, project_price,
            need_money, project_step;
    private LinearLayout payment_money_layout, pay_method_ll;
    private Context mContext;
    private IWXAPI api;
    /**
     * accountPrice is the fetched balance and vaccineMoney the full price. amountPayMoney is the
     * part taken from the balance and needPayMoney the part paid through WeChat. In every branch
     * that sets them, they add up to vaccineMoney, up to the two-decimal rounding of needPayMoney.
     */
    private double accountPrice, vaccineMoney, amountPayMoney, needPayMoney;
    private CheckBox checkBox1, checkBox2;
    private String reservationIds, vaccineMoneytxt, pager, vaccineName, vaccineStep;

    /**
     * 生命周期
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erbao_activity_purchase);
        mContext = this;
        // backMethod later tests pager against the empty string to choose between the main screen
        // and a broadcast.
        pager = CommonUtil.isOnNull(getIntent().getStringExtra("pager"), 1);
        reservationIds = getIntent().getStringExtra("reservationid");
        vaccineMoney = getIntent().getDoubleExtra("vaccineMoney", 0.00);
        // Until a balance is known, the whole price is treated as the WeChat share, and
        // amountPayMoney keeps its default of 0.
        needPayMoney = vaccineMoney;
        vaccineMoneytxt = getIntent().getStringExtra("vaccineMoneytxt");
        vaccineName = getIntent().getStringExtra("vaccineName");
        vaccineStep = getIntent().getStringExtra("vaccineStep");
        init();
        // The balance arrives asynchronously, so the full price stays on WeChat until onSuccess or
        // a checkbox click sets the amounts.
        getMyAccount();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 初始化界面
     */
    private void init() {
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout top1 = findViewById(R.id.top1);
            top1.setVisibility(View.VISIBLE);
        }
        TextView title = findViewById(R.id.title);
        title.setText("购买支付");
        text_project = findViewById(R.id.text_project);
        checkup_project_tv = findViewById(R.id.checkup_project_tv);
        project_price = findViewById(R.id.project_price);
        project_step = findViewById(R.id.project_step);
        checkup_amount_tv = findViewById(R.id.checkup_amount_tv);
        balance_account = findViewById(R.id.balance_account);
        need_money = findViewById(R.id.need_money);
        checkBox1 = findViewById(R.id.checkBox1);
        checkBox2 = findViewById(R.id.checkBox2);
        payment_money_layout = findViewById(R.id.payment_money_layout);
        pay_method_ll = findViewById(R.id.pay_method_ll);
        // The step label is forced visible because this layout shows a vaccine step line for this
        // flow.
        project_step.setVisibility(View.VISIBLE);
        text_project.setText("接种疫苗:");
        checkup_project_tv.setText(vaccineName);
        project_step.setText(vaccineStep);
        project_price.setText(vaccineMoneytxt);
        checkup_amount_tv.setText(vaccineMoney + " 元");
        findViewById(R.id.back).setOnClickListener(new OnClick());
        findViewById(R.id.hospital_pay).setOnClickListener(new OnClick());
        findViewById(R.id.immediate_payment_btn).setOnClickListener(new OnClick());
        // Only checkBox1 gets a listener here. Its clicks re-split the amounts between balance and
        // WeChat.
        checkBox1.setOnClickListener(new OnClick());
    }

    /**
     * 预约支付
     */
    private void getReservationPay() {
        // Outside touches cannot cancel the dialog; it is dismissed only by one of the two
        // callbacks below.
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("正在请求...");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        HttpParams httpParams = new HttpParams();
        httpParams.put("reservationIds", reservationIds);
        // The doubles are sent as strings built by concatenation, so 100 becomes "100.0".
        httpParams.put("amountPayMoney", "" + amountPayMoney);
        httpParams.put("needPayMoney", "" + needPayMoney);
        httpParams.put("paymentMethod", "1");
        // Takes the default institution id from the first stored ParentInfo record, which must
        // exist or this call fails before any request is sent.
        httpParams.put("institutionId", ParentInfo.findFirst(ParentInfo.class).getDefault_institution_id());
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().RESERVATION_PAY, httpParams, new WxpayParse(), new ICallBack<Wxpay>() {
            @Override
            public void onError(ApiException e) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ToastUtils.show(mContext, getString(R.string.time_out));
            }

            @Override
            public void onSuccess(Wxpay wxpay) {
                if(progressDialog != null){
                    progressDialog.dismiss();
                }
                if (wxpay != null) {
                    PayReq request = new PayReq();
                    request.appId = "YOUR_WECHAT_APP_ID";
                    request.partnerId = wxpay.getDto().getReturnData().getPartnerid();
                    request.prepayId = wxpay.getDto().getReturnData().getPrepayid();
                    request.nonceStr = wxpay.getDto().getReturnData().getNoncestr();
                    request.timeStamp = wxpay.getDto().getReturnData().getTimestamp();
                    request.packageValue = wxpay.getDto().getReturnData().getPackageAndroid();
                    request.sign = wxpay.getDto().getReturnData().getSign();
                    request.extData = "app data";
                    // The pay order id is stored for every successful response, whatever the
                    // return code, before the code is checked.
                    Instance.getInstance().setPayOrderId(wxpay.getDto().getReturnData().getPayOrderId());
                    // Return code 0 shows the message and relaunches this activity with the same
                    // reservation extras and CLEAR_TOP. The pager extra is not passed on, so the
                    // new instance reads it as absent.
                    if (wxpay.getDto().getReturnCode() == 0) {
                        ToastUtils.show(mContext, wxpay.getDto().getReturnMsg());
                        Intent intent = new Intent(mContext, TwoReservationPay.class);
                        intent.putExtra("reservationid", reservationIds);
                        intent.putExtra("vaccineName", vaccineName);
                        intent.putExtra("vaccineStep", vaccineStep);
                        intent.putExtra("vaccineMoneytxt", vaccineMoneytxt);
                        intent.putExtra("vaccineMoney", vaccineMoney);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else if (wxpay.getDto().getReturnCode() == 1) {
                        ToastUtils.show(mContext, wxpay.getDto().getReturnMsg());
                        backMethod();
                    } else if (wxpay.getDto().getReturnCode() == 2) {// 需要走微信支付
                        // The request is sent first, and the install and API-support checks only
                        // decide which warning toast is shown afterwards.
                        api.sendReq(request);
                        if (!api.isWXAppInstalled()) {
                            ToastUtils.show(mContext, "尚未安装微信");
                        } else if (!api.isWXAppSupportAPI()) {
                            ToastUtils.show(mContext, "请检查微信版本是否支持支付\n或微信是否启动");
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取账户余额
     */
    private void getMyAccount() {
        // Outside touches cannot cancel the dialog, so the screen stays blocked until the balance
        // request finishes.
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("正在请求...");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        HttpParams httpParams = new HttpParams();
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_ACCOUNTMONEY, httpParams, new AccountParse(), new ICallBack<AccountDto>() {
            @Override
            public void onError(ApiException e) {
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(AccountDto account) {
                progressDialog.dismiss();
                // The balance is cached in accountPrice so later checkbox clicks can recompute the
                // split without another request.
                accountPrice = account.getResult().getMoney();
                balance_account.setText("可使用" + accountPrice + "元");
                // bool is true when the balance covers the full price. A balance equal to the
                // price counts as enough.
                boolean bool = accountPrice >= vaccineMoney;
                // Both branches require checkBox1 to be checked. When it is unchecked, the full
                // price stays on WeChat until the checkbox is clicked.
                if (bool && checkBox1.isChecked()) {
                    // With enough balance, the WeChat amount and method rows are hidden and
                    // nothing remains for WeChat to pay.
                    payment_money_layout.setVisibility(View.GONE);
                    pay_method_ll.setVisibility(View.GONE);
                    checkBox2.setChecked(true);
                    amountPayMoney = vaccineMoney;
                    needPayMoney = 0.00;
                } else if (!bool && checkBox1.isChecked()) {
                    payment_money_layout.setVisibility(View.VISIBLE);
                    pay_method_ll.setVisibility(View.VISIBLE);
                    double accountstate = accountPrice;
                    // Rounds the remaining amount half-up to two decimals, which also removes
                    // double subtraction noise. With a price of 120.5 and a balance of 100, the
                    // remainder is 20.5, so the balance pays 100 and WeChat pays 20.5.
                    double vaccinestate = new BigDecimal(vaccineMoney - accountstate).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    need_money.setText(vaccinestate + "元");
                    checkBox2.setChecked(true);
                    amountPayMoney = accountPrice;
                    needPayMoney = vaccinestate;
                }
            }
        });
    }

    /**
     * 点击监听
     */
    class OnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // By the time onClick runs, a CheckBox has already toggled, so isChecked() below gives
            // the state after the click.
            double accountstate;
            double vaccinestate;
            switch (v.getId()) {
                case R.id.checkBox1:// 判断账户余额是否够支付疫苗金额
                    // Each branch resets both amounts, so repeated clicks always give the split
                    // for the current checkbox state. Unchecked sends the full price to WeChat,
                    // and checked uses the balance first.
                    if (accountPrice >= vaccineMoney) {
                        // Unchecking with enough balance shows the WeChat rows again and puts the
                        // full price on WeChat.
                        if (!checkBox1.isChecked()) {
                            payment_money_layout.setVisibility(View.VISIBLE);
                            pay_method_ll.setVisibility(View.VISIBLE);
                            need_money.setText(vaccineMoney + "元");
                            amountPayMoney = 0.0;
                            needPayMoney = vaccineMoney;
                        } else {
                            // Checking with enough balance hides the WeChat rows and pays
                            // everything from the balance. The remainder text set next can be zero
                            // or negative, but it sits in the hidden row.
                            payment_money_layout.setVisibility(View.GONE);
                            pay_method_ll.setVisibility(View.GONE);
                            checkBox2.setChecked(true);
                            accountstate = accountPrice;
                            vaccinestate = new BigDecimal(vaccineMoney - accountstate).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                            need_money.setText(vaccinestate + "元");
                            amountPayMoney = vaccineMoney;
                            needPayMoney = 0.0;
                        }
                    } else {
                        // With too little balance, the WeChat rows are left visible in both
                        // states, and only the displayed amount and the split change.
                        if (!checkBox1.isChecked()) {
                            need_money.setText(vaccineMoney + "元");
                            amountPayMoney = 0.0;
                            needPayMoney = vaccineMoney;
                        } else {
                            accountstate = accountPrice;
                            // Same rounding as in getMyAccount. With a price of 50 and a balance
                            // of 30.25, WeChat pays 19.75.
                            vaccinestate = new BigDecimal(vaccineMoney -accountstate).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                            need_money.setText(vaccinestate + "元");
                            amountPayMoney = accountPrice;
                            needPayMoney = vaccinestate;
                        }
                    } break;
                case R.id.weixin_payment_rl:// 监听微信选择框
                    // Flips the WeChat checkbox by hand, so tapping this row toggles the method.
                    checkBox2.setChecked(!checkBox2.isChecked());break;
                case R.id.immediate_payment_btn:// 监听立即支付按钮
                    // Payment is sent only when checkBox2 is checked. With only checkBox1 checked,
                    // the insufficient-balance toast is shown instead.
                    if (!checkBox1.isChecked() && !checkBox2.isChecked()) {
                        ToastUtils.show(mContext, "请选择支付方式!");
                    } else if (!checkBox2.isChecked()) {
                        ToastUtils.show(mContext, "账户余额不足，请添加其他支付方式!");
                    } else {
                        getReservationPay();
                    } break;
                case R.id.back:
                // The back button and the pay-at-hospital button both leave through the same path
                // as the Back key.
                case R.id.hospital_pay:
                    backMethod();break;
            }
        }
    }

    /**
     * 返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops the system from handling Back a second time after backMethod has
        // finished the activity.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backMethod(); return true;
        }
        // Only Back is consumed. Back is routed through backMethod instead of the
        // default finish.
        return super.onKeyDown(keyCode, event);
    }

    private void backMethod(){
        // An empty pager reopens MainActivity with CLEAR_TOP, carrying the cached vaccine data so
        // the home screen can show it.
        if(pager.equals("")){
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("message", "主页消息");
            Bundle bundle = new Bundle();
            bundle.putSerializable("getvaccineMain", Instance.getInstance().getVaccineMain());
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else{
            // Any other pager value sends an implicit broadcast with the "ReservedFragment" action
            // before finishing. This lets a receiver for that action refresh its data.
            Intent intent = new Intent("ReservedFragment");
            sendBroadcast(intent);
            finish();
        }
    }
}
