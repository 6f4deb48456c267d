/*
 * Payment screen for an exam reservation. It reads the exam name, prices, reservation id and
 * chosen options from the intent, lists them with their prices, and then fetches the account
 * balance. The user can tick checkBox1 (balance) and checkBox2 (WeChat pay). Balance clicks and
 * the balance callback set the shared amountPayMoney and needPayMoney, and getExamReservationPay
 * sends those amounts. The server's returnCode then decides between reopening this screen,
 * returning to MainActivity, or handing a PayReq to the WeChat SDK. getMyAccount runs after
 * initView because its callback writes to the views initView looks up.
 */
package com.selletor.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.selletor.app.R;
import com.selletor.app.entity.AccountDto;
import com.selletor.app.entity.ErbaoExamMain;
import com.selletor.app.entity.ErbaoOptionsItem;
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

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ErbaoPurchaseMessageActivity extends BaseActivity implements View.OnClickListener {

    private String examName;
    private double examPrice;
    private String examType;
    private String examReservationId;
    private double priceValue;//订单总金额
    /**
     * Replaced in onCreate by the "Options" extra, so the initial empty list only exists until
     * then.
     */
    private List<ErbaoOptionsItem> options = new ArrayList<>();
    private RelativeLayout weixin_payment_rl;
    private Context mContext;
    private Button calBtn;
    private TextView checkup_project_tv;
    private TextView checkup_amount_tv;
    private TextView project_price;
    private TextView need_money, balance_account; //需支付现金，账户余额
    private LinearLayout payment_money_layout;
    private LinearLayout pay_method_ll;

    /**
     * These two stay 0.0 until a checkBox1 click or the balance callback sets them; whatever they
     * hold is what the pay request sends.
     */
    private double amountPayMoney;//账户使用多少金额
    private double needPayMoney;//还需要支付金额
    /**
     * Filled by the getMyAccount callback; until it returns, any comparison against priceValue
     * sees 0.0.
     */
    private double accountPrice;//账户余额

    private Button btn;
    private ErbaoExamMain examMainlist;
    private IWXAPI api;
    private CheckBox checkBox1, checkBox2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erbao_activity_purchase);
        mContext = this;

        examName = getIntent().getStringExtra("ExamName");
        // parseDouble throws if the extra is absent (NullPointerException) or not numeric
        // (NumberFormatException), so callers must supply both prices as numeric strings.
        examPrice = Double.parseDouble(getIntent().getStringExtra("ExamPrice"));
        examType = getIntent().getStringExtra("ExamType");
        examReservationId = getIntent().getStringExtra("ExamReservationId");
        priceValue = Double.parseDouble(getIntent().getStringExtra("Price"));
        // Unchecked cast of the serialized list. The extra must be present, because initView calls
        // options.size() and a null list would throw there.
        options = (List<ErbaoOptionsItem>) getIntent().getSerializableExtra("Options");

        // The same app id is registered here and later placed in the PayReq, which sendReq hands
        // to WeChat.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        initView();
        getMyAccount();
    }


    public void initView() {
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
            top1.setVisibility(View.VISIBLE);
        }
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("购买支付");

        LinearLayout backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setVisibility(View.VISIBLE);

        checkup_project_tv = (TextView) findViewById(R.id.checkup_project_tv);
        project_price = (TextView) findViewById(R.id.project_price);
        checkup_amount_tv = (TextView) findViewById(R.id.checkup_amount_tv);

        String itemName = "";
        String itemPrice = "";
        // Each option adds one name line and one price line, each ending in a newline, so the two
        // TextViews line up row by row.
        for (int i = 0; i < options.size(); i++) {
            itemName = itemName + options.get(i).getOptionalItemName() + "\n";
            itemPrice = itemPrice + options.get(i).getOptionalItemPrice() + "元\n";
        }
        // The exam name goes first, then the last character, a trailing newline, is dropped.
        // Example: examName "A" and one option "B" give "A\nB\n", which becomes "A\nB". With no
        // options, "A\n" becomes "A".
        itemName = examName + "\n" + itemName;
        itemName = itemName.substring(0, itemName.length() - 1);
        checkup_project_tv.setText(itemName);

        // Same layout for prices. A double prints with a decimal point: examPrice 120 plus an
        // option priced 30 gives "120.0元\n30元\n", trimmed to "120.0元\n30元".
        itemPrice = examPrice + "元\n" + itemPrice;
        itemPrice = itemPrice.substring(0, itemPrice.length() - 1);
        project_price.setText(itemPrice);

        checkup_amount_tv.setText(priceValue + "元");

        weixin_payment_rl = (RelativeLayout) findViewById(R.id.weixin_payment_rl);
        weixin_payment_rl.setOnClickListener(this);

        btn = (Button) findViewById(R.id.immediate_payment_btn);
        btn.setOnClickListener(this);

        calBtn = (Button) findViewById(R.id.hospital_pay);
        calBtn.setOnClickListener(this);

        payment_money_layout = (LinearLayout) findViewById(R.id.payment_money_layout);
        pay_method_ll = (LinearLayout) findViewById(R.id.pay_method_ll);
        balance_account = (TextView) findViewById(R.id.balance_account);
        need_money = (TextView) findViewById(R.id.need_money);

        checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
        checkBox1.setOnClickListener(this);
        // checkBox2 has no listener of its own; it is toggled through the weixin_payment_rl row or
        // set by code.
        checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Goes back to MainActivity with the cached exam main and message "erbao". CLEAR_TOP
            // removes activities stacked above an existing MainActivity before this screen
            // finishes.
            case R.id.hospital_pay:
                Intent intent = new Intent(mContext, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("getErbaoExamMain", Instance.getInstance().getExamMain());
                //设置flag
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("message", "erbao");
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            case R.id.immediate_payment_btn://立即购买
                // The request is sent only when checkBox2 (WeChat) is checked. With only checkBox1
                // checked, a toast asks for another payment method and nothing is sent.
                if (!checkBox1.isChecked() && !checkBox2.isChecked()) {
                    ToastUtils.show(mContext, "请选择支付方式!");
                } else {
                    if (checkBox2.isChecked()) {
                        getExamReservationPay();
                    } else {
                        ToastUtils.show(mContext, "账户余额不足，请添加其他支付方式!");
                    }
                }
                break;
            case R.id.weixin_payment_rl://微信支付
                checkBox2.setChecked(!checkBox2.isChecked());
                break;
            case R.id.checkBox1:
                // The outer branch asks whether the balance covers the total; the inner one reads
                // checkBox1's state inside the click handler. Example with a short balance:
                // priceValue 100 and accountPrice 30 give spreadPrice 70.0 on the else-branch, so
                // the balance supplies 30 and 70 remains to pay.
                if (accountPrice >= priceValue) {
                    if (!checkBox1.isChecked()) {
                        payment_money_layout.setVisibility(View.VISIBLE);
                        pay_method_ll.setVisibility(View.VISIBLE);
                        need_money.setText(priceValue + "元");
                        amountPayMoney = 0.00;
                        needPayMoney = priceValue;
                    } else {
                        payment_money_layout.setVisibility(View.GONE);
                        pay_method_ll.setVisibility(View.GONE);
                        checkBox2.setChecked(true);
                        double acccount_Price = accountPrice;
                        // The double difference goes through BigDecimal and is rounded half-up to
                        // two decimal places, so binary floating-point residue such as trailing 9s
                        // does not reach the display or needPayMoney.
                        double spreadPrice = new BigDecimal(priceValue - acccount_Price).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        need_money.setText(spreadPrice + "元");
                        amountPayMoney = priceValue;
                        needPayMoney = 0.00;
                    }
                } else {
                    if (!checkBox1.isChecked()) {
                        need_money.setText(priceValue + "元");
                        amountPayMoney = 0.00;
                        needPayMoney = priceValue;
                    } else {
                        double acccount_Price = accountPrice;
                        double spreadPrice = new BigDecimal(priceValue - acccount_Price).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        need_money.setText(spreadPrice + "元");
                        amountPayMoney = accountPrice;
                        needPayMoney = spreadPrice;
                    }
                }
                break;
            default:
                break;
        }
    }

    private void getExamReservationPay() {
        // Without connectivity the method only shows a toast and returns; no dialog or request is
        // created.
        if (!CommonUtil.hasNetwork(mContext)) {
            ToastUtils.show(mContext, getString(R.string.network_exception));
            return;
        } else {
            final ProgressDialog progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("正在请求...");
            progressDialog.show();
            // Touching outside does not close the dialog; both callbacks dismiss it, so it stays
            // up until the request ends.
            progressDialog.setCanceledOnTouchOutside(false);

            HttpParams params = new HttpParams();
            params.put("ExamReservationId", examReservationId);
            // Amounts go as double-to-string text, e.g. "70.0"; paymentMethod is always "1" in
            // this request.
            params.put("amountPayMoney", amountPayMoney + "");
            params.put("needPayMoney", needPayMoney + "");
            params.put("paymentMethod", "1");
            HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_EXAMRESERVATIONPAY, params, new WxpayParse(), new ICallBack<Wxpay>() {
                @Override
                public void onError(ApiException e) {
                    progressDialog.dismiss();
                    ToastUtils.show(mContext, getString(R.string.time_out));
                }

                @Override
                public void onSuccess(Wxpay wxpay) {
                    progressDialog.dismiss();
                    // A null result does nothing beyond dismissing the dialog.
                    if (wxpay != null) {
                        // The PayReq is built for every non-null result but sent only for
                        // returnCode 2. Building it dereferences getDto().getReturnData(), so
                        // return data must be present whatever the code. The pay order id is
                        // stored in the Instance singleton before the code is checked.
                        PayReq req = new PayReq();
                        req.appId = "YOUR_WECHAT_APP_ID";
                        req.partnerId = wxpay.getDto().getReturnData().getPartnerid();
                        req.prepayId = wxpay.getDto().getReturnData().getPrepayid();
                        req.nonceStr = wxpay.getDto().getReturnData().getNoncestr();
                        req.timeStamp = wxpay.getDto().getReturnData().getTimestamp();
                        req.packageValue = wxpay.getDto().getReturnData().getPackageAndroid();
                        req.sign = wxpay.getDto().getReturnData().getSign();
                        req.extData = "app data"; // optional
                        Instance.getInstance().setPayOrderId(wxpay.getDto().getReturnData().getPayOrderId());
                        // Code 0: after the server message, this screen reopens with the same
                        // extras, so the new instance fetches the balance again through
                        // getMyAccount.
                        if (wxpay.getDto().getReturnCode() == 0) {
                            ToastUtils.show(mContext, wxpay.getDto().getReturnMsg());
                            finish();
                            Intent intent = new Intent(mContext, ErbaoPurchaseMessageActivity.class);
                            intent.putExtra("ExamName", examName);
                            intent.putExtra("ExamType", examType);
                            intent.putExtra("ExamReservationId", examReservationId);
                            // onCreate reads these prices as strings
                            intent.putExtra("Price", String.valueOf(priceValue));
                            intent.putExtra("Options", (Serializable) options);
                            intent.putExtra("ExamPrice", String.valueOf(examPrice));
                            startActivity(intent);
                            finish();
                        } else if (wxpay.getDto().getReturnCode() == 1) {
                            ToastUtils.show(mContext, wxpay.getDto().getReturnMsg());
                            Intent intent = new Intent(mContext, MainActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("getErbaoExamMain", Instance.getInstance().getExamMain());
                            //设置flag
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("message", "erbao");
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        } else if (wxpay.getDto().getReturnCode() == 2) {
                            // Code 2: the request goes to WeChat first; the install and
                            // API-support checks that follow only choose a toast. Any other code
                            // just leaves the screen as it is.
                            api.sendReq(req);
                            if (!api.isWXAppInstalled()) {
                                ToastUtils.show(mContext, "尚未安装微信");
                            } else if (!api.isWXAppSupportAPI()) {
                                ToastUtils.show(mContext, "请检查微信版本是否支持支付\n" + "或微信是否启动");
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs once from onCreate with empty params and, unlike the pay request, without a network
     * check.
     */
    private void getMyAccount() {
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("正在请求...");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);

        HttpParams params = new HttpParams();
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_ACCOUNTMONEY, params, new AccountParse(), new ICallBack<AccountDto>() {
            @Override
            public void onError(ApiException e) {
                progressDialog.dismiss();
                ToastUtils.show(mContext, getString(R.string.time_out));
            }

            @Override
            public void onSuccess(AccountDto account) {
                progressDialog.dismiss();
                // getResult() must be non-null here; its money value is the balance that every
                // later comparison uses.
                accountPrice = account.getResult().getMoney();//获取可用余额
                balance_account.setText("可使用" + accountPrice + "元");
                // For example, a balance of 120 against a total of 100 gives true, and 30 against
                // 100 gives false.
                boolean b1 = accountPrice >= priceValue;//账户余额不少于需要支付的金额
                // 使用账户余额支付
                if (b1 && checkBox1.isChecked()) {
                    payment_money_layout.setVisibility(View.GONE);
                    pay_method_ll.setVisibility(View.GONE);
                    amountPayMoney = priceValue;
                    needPayMoney = 0.00;
                } else if (!b1 && checkBox1.isChecked()) {// 还需要使用其他方式支付部分金额
                    payment_money_layout.setVisibility(View.VISIBLE);
                    pay_method_ll.setVisibility(View.VISIBLE);
                    double acccount_Price = accountPrice;
                    double spreadPrice = new BigDecimal(priceValue - acccount_Price).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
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
        // The back key takes the same route to MainActivity as hospital_pay, and the super call
        // still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("getErbaoExamMain", Instance.getInstance().getExamMain());
            intent.putExtra("message", "erbao");
            //设置flag
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
