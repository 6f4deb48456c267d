/*
 * Shows the price of a chosen vaccine dose, lets the user split payment between the account
 * balance (checkBox1) and WeChat (checkBox2), places the order and starts WeChat payment. onCreate
 * reads the dose details from Intent extras, init() shows them and wires the buttons, and
 * getMyAccount() loads the balance into accountPrice asynchronously. The click handler and the
 * balance callback both rewrite amountPayMoney and needPayMoney, which getReservationPay() posts
 * to the server. The server's returnCode then decides whether the screen reopens itself,
 * broadcasts and closes, or hands a PayReq to WeChat.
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
import com.selletor.app.ActivityManagers;
import com.selletor.app.R;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.AccountDto;
import com.selletor.app.entity.Wxpay;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.AccountParse;
import com.selletor.app.parse.WxpayParse;
import com.selletor.app.utils.Instance;
import com.selletor.app.utils.ToastUtils;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.math.BigDecimal;

/**
 * 可选疫苗生成订单并支付。
 */
public class OptionalPay extends BaseActivity {
    private Context mContext;
    private LinearLayout payment_money_layout;
    private LinearLayout pay_method_ll;
    //接种疫苗展示
    private TextView text_project;
    private TextView checkup_project_tv;//--接种疫苗
    private TextView project_price;//--单价
    private TextView project_step;//--第n剂
    private TextView checkup_amount_tv;//--金额

    private TextView balance_account;//--账户余额
    private TextView need_money;

    private CheckBox checkBox1;
    private CheckBox checkBox2;

    /**
     * Full price of the dose, or 0 when the caller passes no extra; every balance comparison and
     * every split is measured against it.
     */
    private double vaccineMoney;
    private String vaccineMoneytxt;
    private String vaccineName;
    private String vaccineStep;
    /**
     * Balance as text from the last successful getMyAccount(). It stays null until then, and the
     * checkBox1 handler checks for null before parsing it.
     */
    private String accountPrice;
    private String displaceVaccineIds;

    /**
     * Created and registered in onCreate and used only in the order callback, which runs after a
     * later tap on the pay button.
     */
    private IWXAPI api;
    /**
     * Amount charged to the account balance and amount left for WeChat, kept as strings because
     * they are posted as is. They start as "0" and the full price, e.g. "100.0" for a price of
     * 100.0, and change whenever checkBox1 or the balance changes.
     */
    private String amountPayMoney;
    private String needPayMoney;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.erbao_activity_purchase);
        mContext = this;

        Intent intent = OptionalPay.this.getIntent();
        displaceVaccineIds = intent.getStringExtra("displaceVaccineIds");
        vaccineMoney = intent.getDoubleExtra("vaccineMoney", 0);
        vaccineMoneytxt = intent.getStringExtra("vaccineMoneytxt");
        vaccineName = intent.getStringExtra("vaccineName");
        vaccineStep = intent.getStringExtra("vaccineStep");

        // init() must run before getMyAccount(), because the balance callback writes into views
        // that init() looks up.
        init();
        getMyAccount();
        //创建微信api，通过调用android提供的API创建一个IWXAPI api的实例对象，通过IWXAPI提供的方法调用API接口。
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // 将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void init() {
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
            top1.setVisibility(View.VISIBLE);
        }
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("购买支付");

        text_project = (TextView) findViewById(R.id.text_project);
        checkup_project_tv = (TextView) findViewById(R.id.checkup_project_tv);
        project_price = (TextView) findViewById(R.id.project_price);
        project_step = (TextView) findViewById(R.id.project_step);
        checkup_amount_tv = (TextView) findViewById(R.id.checkup_amount_tv);
        balance_account = (TextView) findViewById(R.id.balance_account);
        need_money = (TextView) findViewById(R.id.need_money);

        checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
        checkBox2 = (CheckBox) findViewById(R.id.checkBox2);

        payment_money_layout = (LinearLayout) findViewById(R.id.payment_money_layout);
        pay_method_ll = (LinearLayout) findViewById(R.id.pay_method_ll);


        project_step.setVisibility(View.VISIBLE);
        text_project.setText("接种疫苗:");
        checkup_project_tv.setText(vaccineName);
        project_step.setText(vaccineStep);
        project_price.setText(vaccineMoneytxt);
        checkup_amount_tv.setText(vaccineMoney + " 元");

        LinearLayout left = (LinearLayout) findViewById(R.id.back_button);
        left.setOnClickListener(new OnClick());

        findViewById(R.id.hospital_pay).setOnClickListener(new OnClick());
        findViewById(R.id.immediate_payment_btn).setOnClickListener(new OnClick());
        findViewById(R.id.checkBox1).setOnClickListener(new OnClick());
        findViewById(R.id.weixin_payment_rl).setOnClickListener(new OnClick());
        // Default split before any balance is used: nothing from the account and the whole price
        // through WeChat.
        amountPayMoney = "0";
        needPayMoney = vaccineMoney + "";
    }

    /**
     * One listener class for every clickable view, where the view id picks the action. init()
     * makes a new instance for each view, but an instance holds no state of its own.
     */
    class OnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.weixin_payment_rl:
                    checkBox2.setChecked(checkBox2.isChecked() ? false : true);
                    break;
                case R.id.hospital_pay:
                    finish();
                    break;

                // By the time onClick runs, the checkbox already shows its new state, so
                // isChecked() is the state the user just switched to.
                case R.id.checkBox1:
                    // Without a loaded balance the box is unchecked again and the balance is
                    // fetched; the user has to tap once more after it arrives.
                    if (accountPrice == null) {
                        checkBox1.setChecked(false);
                        getMyAccount();
                        break;
                    }
                    if (Double.parseDouble(accountPrice) >= vaccineMoney) {//账号充足
                        // Balance unchecked: WeChat pays the whole price and the WeChat section is
                        // shown again.
                        if (!checkBox1.isChecked()) {//只选择微信支付
                            payment_money_layout.setVisibility(View.VISIBLE);
                            pay_method_ll.setVisibility(View.VISIBLE);
                            need_money.setText(vaccineMoney + "元");
                            amountPayMoney = "0";
                            needPayMoney = vaccineMoney + "";
                        } else {//只选择班级账户支付
                            payment_money_layout.setVisibility(View.GONE);
                            pay_method_ll.setVisibility(View.GONE);
                            checkBox2.setChecked(true);
                            BigDecimal big1 = new BigDecimal(vaccineMoney);
                            BigDecimal big2 = new BigDecimal(accountPrice);
                            String spreadPrice = big1.subtract(big2) + "";
                            need_money.setText(spreadPrice + "元");
                            amountPayMoney = vaccineMoney + "";
                            needPayMoney = "0";
                        }
                    } else {
                        // Balance too small and unchecked: WeChat pays everything.
                        if (!checkBox1.isChecked()) {
                            need_money.setText(vaccineMoney + "元");
                            amountPayMoney = "0";
                            needPayMoney = vaccineMoney + "";
                        } else {
                            BigDecimal big1 = BigDecimal.valueOf(vaccineMoney);
                            BigDecimal big2 = new BigDecimal(accountPrice);
                            String spreadPrice = big1.subtract(big2) + "";
                            need_money.setText(spreadPrice + "元");
                            amountPayMoney = accountPrice;
                            needPayMoney = spreadPrice;
                        }
                    }
                    break;

                case R.id.immediate_payment_btn://立即支付

                    // The order is sent only when checkBox2 is checked. checkBox1 on its own
                    // always gets the insufficient-balance message, whatever the balance is.
                    if (!checkBox1.isChecked() && !checkBox2.isChecked()) {
                        ToastUtils.show(mContext, "请选择支付方式!");
                    } else if (!checkBox2.isChecked()) {
                        ToastUtils.show(mContext, "账户余额不足，请添加其他支付方式!");
                    } else {
                        getReservationPay();
                    }
                    break;
            }
        }
    }

    //    生成订单
    private void getReservationPay() {
        // Posts the order with the current split and the default child and institution from
        // ParentInfo. The dialog does not close on an outside touch and stays up until one of the
        // callbacks dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("正在请求...");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);//点击界面其他空白区域表示不关闭，不会自动关闭
        HttpParams params = new HttpParams();
        params.put("childId", ParentInfo.findFirst(ParentInfo.class).getDefault_child_id());//孩子ID
        params.put("institutionId", ParentInfo.findFirst(ParentInfo.class).getDefault_institution_id());//机构ID
        params.put("displaceVaccineIds", displaceVaccineIds);
        params.put("amountPayMoney", amountPayMoney);//班级账户支付金额
        params.put("needPayMoney", needPayMoney);//预计微信需要支付金额
        params.put("paymentMethod", "1");//支付方式   1微信
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().DISPLACEVACCINEPAY, params,
                new WxpayParse(), new ICallBack<Wxpay>() {
                    @Override
                    public void onError(ApiException e) {
                        // Every failure shows the same time_out text, whatever the cause.
                        ToastUtils.show(mContext, getString(R.string.time_out));
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(Wxpay t) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // The PayReq is filled and the pay order id is stored through Instance
                        // before returnCode is read, so the id is kept for every code, though only
                        // code 2 sends the request.
                        if (t != null) {
                            PayReq req = new PayReq();
                            req.appId = "YOUR_WECHAT_APP_ID";
                            req.partnerId = t.getDto().getReturnData().getPartnerid();//微信支付分配的商户号
                            req.prepayId = t.getDto().getReturnData().getPrepayid();//微信返回的支付交易会话ID
                            req.nonceStr = t.getDto().getReturnData().getNoncestr();//随机字符串
                            req.timeStamp = t.getDto().getReturnData().getTimestamp();//时间戳
                            req.packageValue = t.getDto().getReturnData().getPackageAndroid();//商家根据财付通文档填写的数据和签名
                            req.sign = t.getDto().getReturnData().getSign();//商家根据微信开放平台文档对数据做的签名
                            req.extData = "app data"; // optional
                            Instance.getInstance().setPayOrderId(t.getDto().getReturnData().getPayOrderId());
                            // Code 0 reopens this screen with the same extras and closes the
                            // current one, so the new copy starts with default state and reloads
                            // the balance.
                            if (t.getDto().getReturnCode() == 0) {
                                ToastUtils.show(mContext, t.getDto().getReturnMsg());
                                Intent intent = new Intent(mContext, OptionalPay.class);
                                intent.putExtra("vaccineName", vaccineName);
                                intent.putExtra("vaccineStep", vaccineStep);
                                intent.putExtra("vaccineMoneytxt", vaccineMoneytxt);
                                intent.putExtra("vaccineMoney", vaccineMoney);
                                intent.putExtra("displaceVaccineIds", displaceVaccineIds);
                                startActivity(intent);
                                finish();
                            } else if (t.getDto().getReturnCode() == 1) {

                                ToastUtils.show(mContext, t.getDto().getReturnMsg());
                                Intent intent = new Intent("optional");
                                sendBroadcast(intent);
                                finish();

                            } else if (t.getDto().getReturnCode() == 2) {//微信

                                //调起支付
                                api.sendReq(req);
                                // If WeChat is missing or cannot pay, the screen stays open, the
                                // user is told, and the balance is fetched again so the split
                                // matches it.
                                if (!api.isWXAppInstalled()) {
                                    ToastUtils.show(mContext, "尚未安装微信");
                                    getMyAccount();
                                } else if (!api.isWXAppSupportAPI()) {
                                    ToastUtils.show(mContext, "请检查微信版本是否支持支付\n或微信是否启动");
                                    getMyAccount();
                                } else {
                                    // Only when both checks pass is this activity added to
                                    // ActivityManagers while WeChat takes over.
                                    ActivityManagers.getActivityManager().addActivity(OptionalPay.this);
                                }
                            }
                        }

                    }
                });
    }

    private void getMyAccount() {
        // Fetches the balance with an empty parameter set, stores it in accountPrice and shows it.
        // It then applies the same split rules as the checkBox1 handler when checkBox1 is checked.
        // With checkBox1 unchecked only the balance text changes.
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("正在请求...");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);//点击界面其他空白区域表示不关闭，不会自动关闭
        HttpParams params = new HttpParams();
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl
                        .getInstance().GET_ACCOUNTMONEY, params,
                new AccountParse(), new ICallBack<AccountDto>() {
                    @Override
                    public void onError(ApiException e) {
                        progressDialog.dismiss();
                        ToastUtils.show(mContext, getString(R.string.time_out));
                    }

                    @Override
                    public void onSuccess(AccountDto t) {
                        progressDialog.dismiss();
                        accountPrice = t.getResult().getMoney() + "";
                        balance_account.setText("可使用" + accountPrice + "元");
                        boolean isMoneyEnough = Double.parseDouble(accountPrice) >= vaccineMoney;
                        // Balance covers the price: the account pays everything and the WeChat
                        // section is hidden.
                        if (isMoneyEnough && checkBox1.isChecked()) {//班级账户选中
                            payment_money_layout.setVisibility(View.GONE);
                            pay_method_ll.setVisibility(View.GONE);
                            amountPayMoney = vaccineMoney + "";
                            needPayMoney = "0";
                        } else if (!isMoneyEnough && checkBox1.isChecked()) {
                            payment_money_layout.setVisibility(View.VISIBLE);
                            pay_method_ll.setVisibility(View.VISIBLE);
                            BigDecimal big1 = BigDecimal.valueOf(vaccineMoney);
                            BigDecimal big2 = new BigDecimal(accountPrice);
                            String spreadPrice = big1.subtract(big2) + "";
                            need_money.setText(spreadPrice + "元");
                            checkBox2.setChecked(true);
                            amountPayMoney = accountPrice;
                            needPayMoney = spreadPrice;
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back simply closes the screen; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
