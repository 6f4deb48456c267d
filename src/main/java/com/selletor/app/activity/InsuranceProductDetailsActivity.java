/*
 * Shows one insurance plan passed in under the "data" extra: a header filled from its fields and a
 * three-page tab strip. onCreate must run initData before initView, because initView sets the
 * ViewPager's offscreen limit from the size of fragments. setData must run after initView, because
 * it writes into the views that initView looks up. setData slices the plan's range string at fixed
 * character positions to build the coloured coverage text. The insure button forwards the same
 * Insurance to InsuranceDetailsActivity, and the service icon opens a bottom popup with a call
 * button.
 */
package com.selletor.app.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.Insurance;
import com.selletor.app.fragments.ProductAdvantageFragment;
import com.selletor.app.fragments.SettlementFragment;
import com.selletor.app.fragments.TabFragement;
import com.selletor.app.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class InsuranceProductDetailsActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    /**
     * Parallel with tabs: entry i is the page at position i and tabs.get(i) is its title, so both
     * lists must keep the same length and order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabs = new ArrayList<>();

    private TabLayout tab;
    private ViewPager viewPager;
    private Button btn_insure;
    private ImageView img_kefu,img_bg;
    /**
     * Set in setData from the incoming extra and reused by onClick to pass the plan forward.
     */
    private Insurance bean;
    private TextView tv_yname,tv_compensate1,tv_compensate2,tv_content,tv_content1,tv_content2
            ,tv_msg;
    /**
     * HTML with two font-colour spans; Html.fromHtml turns it into styled text for tv_msg.
     */
    private String string="儿童疫苗接种专属保险，保险责任涵盖<font color='#FF003c'>一般反应</font>、<font color='#008aff'>异常反应</font>，不排除病例和偶合症。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_product_details);
        mContext = this;
        showTab("产品详情", 0);
        initData();
        initView();
        setData();
    }


    private void initView() {
        tab = (TabLayout) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        btn_insure=(Button)findViewById(R.id.btn_insure);
        tv_msg=(TextView)findViewById(R.id.tv_msg);
        tv_content=(TextView)findViewById(R.id.tv_content);
        tv_msg.setText(Html.fromHtml(string));
        img_kefu=(ImageView)findViewById(R.id.img_kefu);
        img_kefu.setOnClickListener(this);
        img_bg=(ImageView)findViewById(R.id.img_bg);
        tv_yname=(TextView) findViewById(R.id.tv_yname);
        tv_compensate1=(TextView)findViewById(R.id.tv_compensate1);
        tv_compensate2=(TextView)findViewById(R.id.tv_compensate2);
        tv_content1=(TextView)findViewById(R.id.tv_content1);
        tv_content2=(TextView)findViewById(R.id.tv_content2);

        tab.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
        tab.setupWithViewPager(viewPager);
        // The cast assumes the TabLayout's first child is the LinearLayout that holds the tab
        // views. SHOW_DIVIDER_MIDDLE draws the divider only between tabs, not at the two ends.
        LinearLayout linearLayout = (LinearLayout) tab.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        // With three fragments the limit is 2, so from any page the other two stay loaded.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        btn_insure.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The cast requires the ViewPager's parent to be a LinearLayout.
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
                // Each page gets its own fixed height in dp, converted to pixels; at a density of
                // 2.0, page 0's 1200 dp becomes 2400 px. Positions beyond 2 leave the height as it
                // was.
                switch (position) {
                    case 0:
                        linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1200, getResources().getDisplayMetrics());
                        viewPager.setLayoutParams(linearParams);
                        break;
                    case 1:
                        linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1000, getResources().getDisplayMetrics());
                        viewPager.setLayoutParams(linearParams);
                        break;
                    case 2:
                        linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1300, getResources().getDisplayMetrics());
                        viewPager.setLayoutParams(linearParams);
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Adds the three titles and the three fragments in matching order, because TabAdapter looks up
     * both by the same position.
     */
    private void initData() {
        tabs.add("产品优势");
        tabs.add("保险理赔");
        tabs.add("常见问题");

        fragments.add(new ProductAdvantageFragment());
        fragments.add(new SettlementFragment());
        fragments.add(new TabFragement());
    }

    private void setData(){
        // The cast needs the "data" extra to be an Insurance, which InsuranceMainActivity and its
        // row click provide.
        bean=(Insurance)getIntent().getSerializableExtra("data");
        // The ids from the two JSON arrays in InsuranceMainActivity pick the header background; an
        // unknown id leaves img_bg as the layout set it.
        if(bean.getId().equals("UAHM001")){
            GlideUtils.displayImageDrawable(mContext,R.drawable.bg_ahm_hj,img_bg);
        }else if(bean.getId().equals("UAHM003")){
            GlideUtils.displayImageDrawable(mContext,R.drawable.bg_ahm_bj,img_bg);
        }else if(bean.getId().equals("UAHM002")){
            GlideUtils.displayImageDrawable(mContext,R.drawable.bg_aym_hj,img_bg);
        }else if(bean.getId().equals("UAHM004")){
            GlideUtils.displayImageDrawable(mContext,R.drawable.bg_aym_bj,img_bg);
        }
        tv_yname.setText(bean.getName());
        tv_compensate1.setText(bean.getCompensate());
        tv_compensate2.setText(bean.getCompensate());
        // The range text starts with a four-character prefix and a space. That puts the first
        // reaction clause at offsets 5 to 12 and the second at 14 to 19, skipping the full-width
        // commas at 13 and 20. For the gold plan this yields 一般反应0.3万 in red and 异常反应5万 in blue,
        // joined by a slash.
        String msg="<font color='#FF0000'>"+bean.getRange().substring(5, 13)+"</font>"+
                "/"+"<font color='#00A1E9'>"+bean.getRange().substring(14, 20)+"</font>";
        tv_content.setText(Html.fromHtml(msg));
        // The hospital allowance clause runs from offset 21 to the end of the text. 住院津贴:50元/天
        // ends at 31, while the 100元 variant is one character longer and ends at 32.
        if(bean.getRange().indexOf("100元")!=-1){
            tv_content2.setText(bean.getRange().substring(21, 32));
        }else{
            tv_content2.setText(bean.getRange().substring(21, 31));
        }
    }

    /**
     * An inner class, so it reads the activity's fragments and tabs lists. getItem returns the
     * prebuilt instance at that position rather than creating a new one.
     */
    class TabAdapter extends FragmentPagerAdapter{

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
           return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position);
        }
    }

    /**
     * The layout is inflated with a null parent, so its root's layout params are not applied. The
     * PopupWindow instead sizes it to full width and content height.
     */
    private void showPopwindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popwindowlayout, null);
        TextView tv = (TextView) view.findViewById(R.id.first);
        tv.setText("客服:400-555-0123");
        final PopupWindow popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 使其聚集
        popWindow.setFocusable(true);
        // A fully transparent background, so the popup's own layout supplies its look.
        ColorDrawable dw = new ColorDrawable(0x00FFFFFF);
        popWindow.setBackgroundDrawable(dw);
        //设置popupWindow弹出窗体动画
        popWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // The tab view only supplies the window; Gravity.BOTTOM with zero offsets puts the popup
        // at the bottom edge of that window.
        popWindow.showAtLocation((View) findViewById(R.id.tab), Gravity.BOTTOM, 0, 0);
        // The call button belongs to the inflated popup view, so it is looked up there and not in
        // the activity layout.
        Button call =(Button)view.findViewById(R.id.save);
        //呼叫客服
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number must match the text set on tv above; the popup stays open after
                // dialing. Without the CALL_PHONE permission it is requested and nothing is
                // dialled; the user taps again once it is granted.
                if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PermissionChecker.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4005550123"));
                    startActivity(intent);
                } else {
                    ActivityCompat.requestPermissions(InsuranceProductDetailsActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                }
            }
        });
        // Only logs; nothing is reset when the popup closes.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                System.out.println("popWindow消失");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_insure:
                // Forwards the same Insurance that setData received, under the same "data" key.
                Intent intent=new Intent(mContext,InsuranceDetailsActivity.class);
                intent.putExtra("data",bean);
                startActivity(intent);
                break;
            case R.id.img_kefu:
                showPopwindow();
                break;
        }
    }
}
