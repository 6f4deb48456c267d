/*
 * Confirms an insurance order and starts a WeChat payment for it. initData takes the Insurance
 * bean and the applicant and insured fields from the launching Intent and fills the summary views.
 * It also keeps OrderId, which the pay button later sends. On tap, UnifiedOrder calls the
 * unified-order endpoint with the product id and order id, reads the payment parameters from the
 * XML reply into fields, and hands them as a PayReq to the IWXAPI registered in onCreate.
 */
package com.selletor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.selletor.app.R;
import com.selletor.app.entity.Insurance;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.ToastUtils;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class InsuranceConfirmActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_payment;
    private TextView tv_yl;
    private TextView tv_yl2;
    private TextView tv_Pricetext;
    /**
     * Created and registered in onCreate before any click can reach UnifiedOrder, which uses it to
     * send the payment request.
     */
    private IWXAPI api;
    /**
     * These six fields are filled by the XML parser in onSuccess. Being instance fields, a value
     * from an earlier reply survives if a later reply lacks that tag.
     */
    private String noncestr;
    private String prepayid;
    private String partnerId;
    private String timestamp;
    private String packageAndroid;
    private String sign;
    /**
     * Read from the Intent in initData and sent as the OrderId parameter; it stays null if the
     * extra was not passed.
     */
    private String OrderId;
    private Insurance bean;
    private Context mContext;
    private TextView PName,PCardNum,PSex,PTel,PEm,Place,Name,CardNum,Sex ,birthDate,submit_name,submit_compensate1,
    submit_compensate2,children,BeginDate,EndDate,OrderData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_confirm);
        mContext = this;
        showTab("确认订单", 0);
        initView();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        initData();
    }

    private void initView() {
        btn_payment = (Button) findViewById(R.id.btn_payment);
        tv_yl = (TextView) findViewById(R.id.tv_yl);
        tv_yl2 = (TextView) findViewById(R.id.tv_yl2);
        tv_Pricetext = (TextView) findViewById(R.id.tv_Pricetext);
        PName = (TextView) findViewById(R.id.PName);
        PCardNum = (TextView) findViewById(R.id.PCardNum);
        PSex = (TextView) findViewById(R.id.PSex);
        PTel = (TextView) findViewById(R.id.PTel);
        PEm = (TextView) findViewById(R.id.PEm);
        Place = (TextView) findViewById(R.id.Place);
        Name = (TextView) findViewById(R.id.Name);
        CardNum = (TextView) findViewById(R.id.CardNum);
        birthDate = (TextView) findViewById(R.id.birthDate);
        BeginDate = (TextView) findViewById(R.id.BeginDate);
        EndDate = (TextView) findViewById(R.id.EndDate);
        OrderData = (TextView) findViewById(R.id.OrderData);
        submit_name = (TextView) findViewById(R.id.submit_name);
        submit_compensate1 = (TextView) findViewById(R.id.submit_compensate1);
        submit_compensate2 = (TextView) findViewById(R.id.submit_compensate2);
        children = (TextView) findViewById(R.id.children);
        Sex = (TextView) findViewById(R.id.Sex);
        btn_payment.setOnClickListener(this);
    }

    private void initData() {
        // The bean is dereferenced with no null check, so the screen needs a Serializable "data"
        // extra or it fails here with a NullPointerException.
        bean = (Insurance) getIntent().getSerializableExtra("data");
        submit_name.setText(bean.getName());
        submit_compensate1.setText(bean.getCompensate());
        submit_compensate2.setText(bean.getCompensate());
        // Range must be at least 20 characters long. Characters 5 to 12 are shown in red and 14 to
        // 19 in blue, joined by a slash; the characters at index 13 and before 5 are dropped.
        String msg = "<font color='#FF0000'>" + bean.getRange().substring(5, 13) + "</font>/" +
                "<font color='#00A1E9'>" + bean.getRange().substring(14, 20) + "</font>";
        tv_yl.setText(Html.fromHtml(msg));

        // The second label is taken from index 21 to 29 (nine characters) when range contains
        // 100元, and from 21 to 28 (eight characters) otherwise. Range therefore needs at least 30
        // or 29 characters respectively, or substring throws.
        if (bean.getRange().indexOf("100元")!=-1){
            tv_yl2.setText(bean.getRange().substring(21,30));
        }else{
            tv_yl2.setText(bean.getRange().substring(21,29));
        }

        tv_Pricetext.setText(bean.getPricetext());

        // Every extra below is optional; a missing one yields null, which the TextView shows as
        // empty text.
        Intent intent = getIntent();
        String mPName = intent.getStringExtra("PName");
        String mPCardNum = intent.getStringExtra("PCardNum");
        String mPSex = intent.getStringExtra("PSex");
        String mPTel = intent.getStringExtra("PTel");
        String mPEm = intent.getStringExtra("PEm");
        String mName = intent.getStringExtra("Name");
        String mCardNum = intent.getStringExtra("CardNum");
        String mchildren = intent.getStringExtra("children");
        String mPlace = intent.getStringExtra("Place");
        OrderId = intent.getStringExtra("OrderId");
        String OrderDateNew = intent.getStringExtra("OrderDateNew");
        String BeginDateNew = intent.getStringExtra("BeginDateNew");
        String EndDateNew = intent.getStringExtra("EndDateNew");
        String mSex = intent.getStringExtra("Sex");



        PName.setText(mPName);
        PCardNum.setText(mPCardNum);
        PSex.setText(mPSex);
        PTel.setText(mPTel);
        PEm.setText(mPEm);
        Name.setText(mName);
        CardNum.setText(mCardNum);
        children.setText(mchildren);
        Place.setText(mPlace);
        birthDate.setText(CommonUtil.birthDate(mCardNum));
        OrderData.setText(OrderDateNew);
        BeginDate.setText(BeginDateNew);
        EndDate.setText(EndDateNew);
        Sex.setText(mSex);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_payment:
                // The order id read in initData is sent as is, even when the extra was absent and
                // it is null.
                UnifiedOrder(OrderId);
                break;
        }
    }

    /**
     * 执行微信支付
     */
    private void UnifiedOrder(final String result) {
        // With no network only a toast is shown and no request is made.
        if (!CommonUtil.hasNetwork(mContext)) {
            ToastUtils.show(mContext, getString(R.string.network_exception));
        } else {
            // A GET that carries the bean's product id and the order id; the reply body arrives as
            // a raw string.
            EasyHttp.get(RequestUrl.getInstance().UnifiedOrder)
                    .params("requestId", "requestId")
                    .params("product_id", bean.getId())
                    .params("OrderId", result)
                    .execute(new SimpleCallBack<String>() {
                        @Override
                        public void onError(ApiException e) {
                            ToastUtils.show(mContext, "支付失败，请稍后重试");

                        }

                        @Override
                        public void onSuccess(String result) {
                            // A null body is ignored without any message to the user.
                            if (result != null) {
                                PayReq req = new PayReq();
                                try {
                                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                                    XmlPullParser xmlPullParser = factory.newPullParser();
                                    // Every double quote is removed from the whole reply before
                                    // parsing, so the body must be well-formed XML once the quotes
                                    // are gone.
                                    xmlPullParser.setInput(new StringReader(result.replace("\"",""))); // 設置解析的數據源
                                    int eventType = xmlPullParser.getEventType();
                                    // The name is read before the switch; on START_TAG, nextText
                                    // moves the parser to that element's END_TAG, and next() then
                                    // advances past it. Any other tag, or any other event type, is
                                    // skipped.
                                    while (eventType != XmlPullParser.END_DOCUMENT) {
                                        String nodeName = xmlPullParser.getName();
                                        switch (eventType) {
                                            /**
                                             * 開始解析某個結點
                                             */
                                            case XmlPullParser.START_TAG:
                                                // Tag names must match exactly, case included. The
                                                // app id does not come from the reply; it is set as
                                                // a constant below.
                                                if ("partnerid".equals(nodeName)) {
                                                    partnerId = xmlPullParser.nextText();
                                                } else if ("timestamp".equals(nodeName)) {
                                                    timestamp = xmlPullParser.nextText();
                                                } else if ("prepayid".equals(nodeName)) {
                                                    prepayid = xmlPullParser.nextText();
                                                } else if ("package".equals(nodeName)) {
                                                    packageAndroid = xmlPullParser.nextText();
                                                } else if ("noncestr".equals(nodeName)) {
                                                    noncestr = xmlPullParser.nextText();
                                                } else if ("sign".equals(nodeName)) {
                                                    sign = xmlPullParser.nextText();
                                                }
                                                break;
                                            /**
                                             * 完成解析某個結點
                                             */
                                            case XmlPullParser.END_TAG:
                                                break;
                                            default:
                                                break;
                                        }
                                        eventType = xmlPullParser.next();
                                    }
                                    // Any parameter that no tag supplied is null here, or keeps
                                    // its value from an earlier reply.
                                    req.appId = "YOUR_WECHAT_APP_ID";
                                    req.partnerId = partnerId;// 微信支付分配的商户号
                                    req.prepayId = prepayid;  // 预支付交易会话ID
                                    req.nonceStr = noncestr;// 随机字符串
                                    req.timeStamp = timestamp;// 时间戳
                                    req.packageValue = packageAndroid;
                                    req.sign = sign;// 签名
                                    req.extData = "app data"; // optional
                                    // sendReq runs first. The two checks below only add a toast
                                    // and do not change what was already sent.
                                    api.sendReq(req);
                                    if (!api.isWXAppInstalled()) {
                                        ToastUtils.show(mContext, "尚未安装微信");
                                    } else if (!api.isWXAppSupportAPI()) {
                                        ToastUtils.show(mContext, "请检查微信版本是否支持支付\n或微信是否启动");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.show(mContext, "支付失败，请稍后重试");
                                }
                            }
                        }

                    });
        }
    }

}
