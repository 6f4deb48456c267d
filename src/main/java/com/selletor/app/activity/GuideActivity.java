/*
 * Shows one of five static information pages, picked by the "no" string extra passed in the
 * launching intent. Values "1" to "5" each reveal one section layout and set the title. Page 1
 * renders two HTML notices, and page 3 loads four claim-guide images through GlideUtils. The
 * bold-labelled disclosure text views are filled on every open, whichever section is shown.
 */
package com.selletor.app.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.utils.GlideUtils;

public class GuideActivity extends BaseActivity {
    private Context mContext;
    private LinearLayout layout_bxtk;
    private LinearLayout layout_tbxz;
    private LinearLayout layout_cjwt;
    private LinearLayout layout_lpzn;
    private ImageView img_bxlp1;
    private ImageView img_bxlp2;
    private ImageView img_bxlp3;
    private ImageView img_bxlp4;
    private LinearLayout layout_khgzs;
    private TextView tv_content1;
    private TextView tv_content2;
    private TextView tv_zs;
    private TextView tv_ywfw;
    private TextView tv_tbqgzsx;
    private TextView tv_xkz;
    private TextView tv_flzr;
    private TextView tv_qtgz;
    private TextView tv_xhtsdz;
    /**
     * Rendered with Html.fromHtml only for page "1"; the font tags colour the key clauses red.
     */
    private String content1 = "3.<font color='#FF0000'>责任免除、保险责任、犹豫期、费用扣除、退保、保险单现金价值、投保人、被保险人义务</font>等内容详见产品条款，请务必仔细阅读产品条款及电子保单的特别约定。";
    private String content2 = "6.无论被保险人是否有社会医疗保险（新农合险），本产品按条款约定均提供保障。<font color='#FF0000'>如被保险人拥有公费医疗、社会医疗保险和其他费用补偿型医疗保险保障，并已通过其他途径得到部分补偿的，本产品仅负责进行补充赔偿。</font>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        mContext = this;
        initView();
    }

    private void initView() {
        // top1 is revealed only on API 19 (KitKat) and newer; on older versions it keeps its
        // layout visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
            top1.setVisibility(View.VISIBLE);

        }
        // title is local because only initView's branch below sets it.
        TextView title = (TextView) findViewById(R.id.title);
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.backLayout);
        backLayout.setVisibility(View.VISIBLE);
        tv_content1 = (TextView) findViewById(R.id.tv_content1);
        tv_content2 = (TextView) findViewById(R.id.tv_content2);
        layout_bxtk = (LinearLayout) findViewById(R.id.layout_bxtk);
        layout_tbxz = (LinearLayout) findViewById(R.id.layout_tbxz);
        layout_cjwt = (LinearLayout) findViewById(R.id.layout_cjwt);
        layout_lpzn = (LinearLayout) findViewById(R.id.layout_lpzn);
        layout_khgzs = (LinearLayout) findViewById(R.id.layout_khgzs);
        img_bxlp1 = (ImageView) findViewById(R.id.img_bxlp1);
        img_bxlp2 = (ImageView) findViewById(R.id.img_bxlp2);
        img_bxlp3 = (ImageView) findViewById(R.id.img_bxlp3);
        img_bxlp4 = (ImageView) findViewById(R.id.img_bxlp4);
        tv_zs = (TextView) findViewById(R.id.tv_zs);
        tv_ywfw = (TextView) findViewById(R.id.tv_ywfw);
        tv_tbqgzsx = (TextView) findViewById(R.id.tv_tbqgzsx);
        tv_xkz = (TextView) findViewById(R.id.tv_xkz);
        tv_flzr = (TextView) findViewById(R.id.tv_flzr);
        tv_qtgz = (TextView) findViewById(R.id.tv_qtgz);
        tv_xhtsdz = (TextView) findViewById(R.id.tv_xhtsdz);

        // Each label is bolded with a b tag. These views are filled for every page, even when
        // their section stays hidden.
        tv_zs.setText(Html.fromHtml("<b>住所/经营场所</b>:示例省示例市示例区示例路1号"));
        tv_ywfw.setText(Html.fromHtml("<b>业务范围</b>:在中华人民共和国行政辖区（不含港、澳、台）内为投保人提供防灾、防损或风险评估、风险管理咨询服务；为投保人拟定投保方案、办理投保手续；为被保险人或受益人代办检验、索赔；为被保险人或受益人向保险人索赔；安排国内分入、分出业务；安排国际分入、分出业务；中国保监会批准的其他业务。"));
        tv_tbqgzsx.setText(Html.fromHtml("<b>投保前告知事项</b>:如委托我司作为保险经纪人，请在确定投保前仔细阅读保险条款，重点关注保险责任、责任免除、被保险人权利义务、免赔额或免赔率的计算、犹豫期解除合同、索赔手续、退保规定及未成年人投保限额等内容，并可要求我司业务人员对上述内容进行详细讲解"));
        tv_xkz.setText(Html.fromHtml("<b>许可证有效期</b>:2016年5月27日至2019年6月6日"));
        tv_flzr.setText(Html.fromHtml("<b>法律责任</b>:根据《中华人民共和国保险法》、《保险经纪机构监管规定》，保险经纪机构因过错给投保人、被保险人造成损失的，依法承担赔偿责任。"));
        tv_qtgz.setText(Html.fromHtml("<b>其他告知事项</b>:我司已按照《保险经纪机构监管规定》投保了职业责任保险。"));
        tv_xhtsdz.setText(Html.fromHtml("<b>信函投诉地址</b>:示例省示例市示例区示例路1号示例大厦6层业务管理部，邮编：000000"));


        // The extra picks the page. A value outside "1" to "5" leaves every section hidden and the
        // title unset.
        String no = getIntent().getStringExtra("no");
        if (no.equals("1")) {
            title.setText("投保须知");
            layout_tbxz.setVisibility(View.VISIBLE);

            // Html.fromHtml turns the font colour spans into styled text.
            tv_content1.setText(Html.fromHtml(content1));
            tv_content2.setText(Html.fromHtml(content2));

        } else if (no.equals("2")) {
            layout_bxtk.setVisibility(View.VISIBLE);
            title.setText("保险条款");

        } else if (no.equals("3")) {
            layout_lpzn.setVisibility(View.VISIBLE);
            title.setText("理赔指南");
            // Page "3" loads bxlp1 to bxlp4 into the four image views in order.
            GlideUtils.displayImageDrawable(mContext, R.drawable.bxlp1, img_bxlp1);
            GlideUtils.displayImageDrawable(mContext, R.drawable.bxlp2, img_bxlp2);
            GlideUtils.displayImageDrawable(mContext, R.drawable.bxlp3, img_bxlp3);
            GlideUtils.displayImageDrawable(mContext, R.drawable.bxlp4, img_bxlp4);

        } else if (no.equals("4")) {
            layout_cjwt.setVisibility(View.VISIBLE);
            title.setText("常见问题");

        } else if (no.equals("5")) {
            // Page "5" only reveals its layout and sets the title; its content comes from the
            // layout itself.
            layout_khgzs.setVisibility(View.VISIBLE);
            title.setText("客户告知和授权委托书");

        }
    }
}
