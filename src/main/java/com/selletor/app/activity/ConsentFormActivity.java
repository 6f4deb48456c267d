/*
 * Shows a vaccine's informed-consent HTML in a WebView and then sends the user on, depending on
 * how the screen was opened. onCreate reads the intent extras and sets up the WebView through
 * initView. It then renders the HTML stored in the local umParentInformation row keyed by
 * vaccineId, or calls getAgreement when there is no row or the stored value is empty. getAgreement
 * posts the vaccine id to the server, renders the returned HTML and writes it to that table, so
 * later visits load it locally. The next button and the back key both finish the activity. Each
 * either returns result code 65 when the Achieve extra equals "Achieve", or reopens
 * ReservationSignActivity or VaccineDetailActivity with CLEAR_TOP.
 */
package com.selletor.app.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.db.umParentInformation;
import com.selletor.app.entity.Agreement;
import com.selletor.app.entity.AgreementDto;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.AgreementParse;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.ToastUtils;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.List;

import org.litepal.crud.DataSupport;

public class ConsentFormActivity extends BaseActivity {
    private WebView webView;
    private String vaccineName;
    private String vaccineId;
    private LinearLayout linear;
    private Button next;
    private Context mContext;
    private String vaccineagreement;
    private String informedConsent;
    private String position;
    private String vaccineStepId;
    private String achieve;
    private ProgressBar probar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent_form);

        // The top1 layout is made visible only on API 19 and later; older versions keep whatever
        // visibility the layout file gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
            top1.setVisibility(View.VISIBLE);
        }
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("预防接种知情同意书");

        LinearLayout backLayout =  (LinearLayout) findViewById(R.id.backLayout);
        backLayout.setVisibility(View.VISIBLE);

        mContext=this;
        // Missing extras become "" so that the later equals calls on achieve, informedConsent and
        // position cannot hit null; vaccineId is not defaulted and serves as both the cache key
        // and the request parameter.
        vaccineName = getIntent().getStringExtra("vaccineName")==null?"":getIntent().getStringExtra("vaccineName");
        vaccineId = getIntent().getStringExtra("vaccineId");

        vaccineStepId = getIntent().getStringExtra("vaccinestepId")==null?"":getIntent().getStringExtra("vaccinestepId");
        position = getIntent().getStringExtra("vaccineIdPosition")==null?"":getIntent().getStringExtra("vaccineIdPosition");
        informedConsent = getIntent().getStringExtra("informedConsent")==null?"":getIntent().getStringExtra("informedConsent");
        achieve = getIntent().getStringExtra("Achieve")==null?"":getIntent().getStringExtra("Achieve");
        if (informedConsent == null){
            informedConsent="";
        }
        // initView must run before the cache lookup, because both branches below use webView.
        initView();

        // Queries LitePal for rows whose Key equals vaccineId; only the first row is looked at.
        List<umParentInformation> umParentInformations= DataSupport.where("Key=?",vaccineId).find(umParentInformation.class);
        if (umParentInformations.size()>0){
            // A non-empty stored value is rendered straight away with an empty base URL; a null or
            // empty value falls through to a network fetch, the same as having no row.
            if (umParentInformations.get(0).getValue() !=null && !"".equals(umParentInformations.get(0).getValue())){
                  webView.loadDataWithBaseURL("",umParentInformations.get(0).getValue(), "text/html", "utf-8", "");
            }else {
                Log.e("*********",umParentInformations.get(0).getValue()+".............");
                getAgreement();
            }
        }else {
            getAgreement();
        }


    }

    @SuppressLint("NewApi")
    private void initView() {
        probar=findViewById(R.id.probar);
        probar.setVisibility(View.VISIBLE);
        webView = (WebView) findViewById(R.id.webview);
        // The settings enable JavaScript, skip the HTTP cache, start zoomed out to the page
        // overview and allow pinch zoom.
        webView.getSettings().setJavaScriptEnabled(true);
        //进入WebView首先显示全局视图
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //支持缩放
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // setDisplayZoomControls exists from API 11; passing false keeps pinch zoom but hides the
        // on-screen zoom buttons.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.getSettings().setDisplayZoomControls(false);
        }

        // A colour value of 0 is fully transparent, so the activity background shows behind the
        // page.
        webView.setBackgroundColor(0);

        linear = (LinearLayout) findViewById(R.id.linear);
        // When the caller passed informedConsent "VaccineDetailFragment", the linear container is
        // hidden.
        if (informedConsent.equals("VaccineDetailFragment")){
            linear.setVisibility(View.GONE);
        }

        next=(Button)findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setResult sends code 65 and selected "true" to whichever activity started this
                // one for a result; the AchieveActivity class in the intent does not launch
                // anything.
                if (achieve.equals("Achieve")){
                    Intent intent = new Intent(mContext, AchieveActivity.class);
                    intent.putExtra("selected","true");
                    setResult(65,intent);
                }else {
                    // With CLEAR_TOP, a ReservationSignActivity already in the back stack has the
                    // activities above it removed and receives position plus ischeck "true"; the
                    // back key sends "false" instead.
                    Intent intent = new Intent(mContext, ReservationSignActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    intent.putExtra("position",position);
                    intent.putExtra("ischeck","true");
                    startActivity(intent);
                }
                finish();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Both loadDataWithBaseURL calls drive this progress, so the bar disappears once
                // cached or fetched HTML has fully loaded.
                if (newProgress >= 100) {
                    // 加载完毕，进度条消失
                    probar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                } else {
                    // 更新进度
                    probar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }

        });
    }





    /**
     * The back key mirrors the next button but reports a negative outcome (selected or ischeck
     * "false"); the method returns false for every key, including after finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){

            if (achieve.equals("Achieve")){
                Intent intent = new Intent(mContext, AchieveActivity.class);
                intent.putExtra("selected","false");
                setResult(65,intent);
            }else {
                // Opened from VaccineDetailFragment, back reopens VaccineDetailActivity and passes
                // vaccineId back to it.
                if (informedConsent.equals("VaccineDetailFragment")){
                    Intent intent = new Intent(mContext, VaccineDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    intent.putExtra("vaccineId",vaccineId);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(mContext, ReservationSignActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    intent.putExtra("position",position);
                    intent.putExtra("ischeck","false");
                    startActivity(intent);
                }

            }
            finish();
        }

        return false;
    }





    /**
     * 获取知情同意书内容并缓存到本地
     */
    private void getAgreement() {
        // With no network only a toast is shown, and the progress bar that initView made visible
        // stays on screen.
        if (!CommonUtil.hasNetwork(mContext)) {
            ToastUtils.show(mContext,getString(R.string.network_exception));
        } else {
            HttpParams params = new HttpParams();
            params.put("vaccineid", vaccineId);

            // AgreementParse turns the response into an Agreement, which then arrives in
            // onSuccess.
            HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_AGREEMENT, params, new AgreementParse(), new ICallBack<Agreement>() {
                @Override
                public void onError(ApiException e) {
                    // On failure the spinner is hidden and the page stays blank.
                    probar.setVisibility(View.GONE);
                    ToastUtils.show(mContext,getString(R.string.network_exception));
                }

                @Override
                public void onSuccess(Agreement agreement) {
                    // Only an rmid of 0 is handled; any other code leaves the page empty and the
                    // spinner showing.
                    if (agreement != null && agreement.getRm().getRmid() == 0) {
                        AgreementDto dto = agreement.getDto();
                         vaccineagreement = dto.getVaccineagreement();
                         webView.loadDataWithBaseURL("",dto.getVaccineagreement(), "text/html", "utf-8", "");
                        Log.e("webview",dto.getVaccineagreement()+".........");
                        try {
                            ContentValues values = new ContentValues();
                            values.put("value",dto.getVaccineagreement());
                            // updateAll returns the number of rows it changed for this key. Zero
                            // means no row exists yet, so one is inserted. For example, the first
                            // fetch for a vaccine updates 0 rows and saves a new row, and a second
                            // fetch updates that row.
                            int isUpdate = umParentInformation.updateAll(umParentInformation.class, values, "key=?",vaccineId);
                            if (isUpdate == 0) {
                                umParentInformation um=new umParentInformation();
                                um.setKey(vaccineId);
                                um.setValue(dto.getVaccineagreement());
                                um.save();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
