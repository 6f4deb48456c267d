/*
 * Takes an amount for a payment tied to a scanned code and hands the payment to WeChat. onCreate
 * takes the scan result and its type from the intent and registers the app with the WeChat API.
 * Pressing submit posts the default child's id, the scan data and the typed amount to PRESENTPAY.
 * The reply, parsed by WxpayParse, fills a PayReq that is sent through the same IWXAPI instance,
 * and its pay order id is kept in the Instance singleton.
 */
package com.selletor.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.selletor.app.R;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.Wxpay;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.WxpayParse;
import com.selletor.app.utils.Instance;
import com.selletor.app.utils.ToastUtils;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

/**
 * The WeChat app id string must be the same in createWXAPI, registerApp and req.appId.
 */
public class QRCodeVaccinePayActivity extends BaseActivity {
    private Context mContext;

    private EditText price;
    private Button submit;
    private String codetext, institutionId, bodyType;
    private IWXAPI api;

    private LinearLayout probar, hideView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_pay);
        mContext = this;

        // 扫码返回数据
        institutionId = getIntent().getStringExtra("result");

        // 扫码返回数据类型
        bodyType = getIntent().getStringExtra("BodyType");

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

        // 将该app注册到微信
        api.registerApp("YOUR_WX_APP_ID");

        init();
    }

    private void init() {
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
            top1.setVisibility(View.VISIBLE);
        }

        TextView title = (TextView) findViewById(R.id.title);
        probar = (LinearLayout) findViewById(R.id.probar);
        hideView = (LinearLayout) findViewById(R.id.hideView);
        submit = (Button) findViewById(R.id.submit);
        price = (EditText) findViewById(R.id.price);

        LinearLayout backLayout = (LinearLayout) findViewById(R.id.back);
        backLayout.setVisibility(View.VISIBLE);

        probar.setVisibility(View.GONE);
        hideView.setVisibility(View.VISIBLE);

        title.setText("支  付");
        submit.setOnClickListener(ock);

        probar.setVisibility(View.GONE);
        hideView.setVisibility(View.VISIBLE);
    }

    /**
     * The listener is a field initialised before onCreate runs, so init can attach it to submit.
     */
    private View.OnClickListener ock = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.submit:
                    QRCodePayVaccine();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 二维码进行预防接种支付
     */
    public void QRCodePayVaccine() {
        // Declared final so both callbacks can dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("正在请求...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        HttpParams params = new HttpParams();
        // findFirst is used without a null check, so a ParentInfo row must exist before submit is
        // pressed.
        params.put("childId", ParentInfo.findFirst(ParentInfo.class).getDefault_child_id());//默认宝宝ID
        params.put("bodyType", bodyType);//扫码返回数据类型
        params.put("institutionId", institutionId);//扫码返回数据
        // The amount is sent exactly as typed, with no parsing, so an empty field goes out as "".
        params.put("needPayMoney", price.getText().toString());
        params.put("paymentMethod", "1");
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().PRESENTPAY, params, new WxpayParse(), new ICallBack<Wxpay>() {
                    @Override
                    public void onError(ApiException e) {
                        // On error the dialog closes and no message is shown.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(Wxpay wxpay) {
                        progressDialog.dismiss();
                        // A null parse result ends the flow with only the dialog dismissed.
                        if (wxpay != null) {
                            PayReq req = new PayReq();

                            req.appId = "YOUR_WX_APP_ID";
                            req.partnerId = wxpay.getDto().getReturnData().getPartnerid();
                            req.prepayId = wxpay.getDto().getReturnData().getPrepayid();
                            req.nonceStr = wxpay.getDto().getReturnData().getNoncestr();
                            req.timeStamp = wxpay.getDto().getReturnData().getTimestamp();
                            req.packageValue = wxpay.getDto().getReturnData().getPackageAndroid();
                            req.sign = wxpay.getDto().getReturnData().getSign();
                            req.extData = "app data"; // optional
                            // The pay order id is stored before the request is handed to WeChat.
                            Instance.getInstance().setPayOrderId(wxpay.getDto().getReturnData().getPayOrderId());
                            // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信

                            api.sendReq(req);

                            // These checks run after sendReq, so the toasts only add a message
                            // once the request has already been passed to the API.
                            if (!api.isWXAppInstalled()) {
                                ToastUtils.show(mContext, "尚未安装微信");
                            } else if (!api.isWXAppSupportAPI()) {
                                ToastUtils.show(mContext, "请检查微信版本是否支持支付\n或微信是否启动");
                            }
                        }
                    }
                }
        );
    }
}
