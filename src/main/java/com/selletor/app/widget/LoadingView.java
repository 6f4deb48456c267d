/*
 * Provides one overlay container that switches between a loading indicator, a network error or
 * poor-network prompt, and an empty-result message. Both constructors inflate the same layout once
 * and keep its child views in public fields, which the show and hide methods toggle. Each show
 * method makes the container visible along with only its own section. The other sections keep
 * their state, so callers clear them with hideAllView or the matching hide call.
 */
package com.selletor.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletor.app.R;

/**
 * 加载圈 页面
 */
public class LoadingView extends RelativeLayout {

    //加载布局
    private View loadView;
    //常规网络异常，主体布局控件.
    public LinearLayout networkLayout;//布局
    /**
     * These fields are public so callers can change the widgets directly. All of them are filled
     * in by initView and are null before it runs.
     */
    public LinearLayout progressLayout;//加载布局
    public ImageView network_fail_icon;//图标
    public TextView network_poor;//标题
    public TextView click_retry;//点击刷新
    public TextView loadingText;//加载..
    //暂无资讯，主体布局控件.
    public LinearLayout norecordLayout;//布局
    public TextView norecordText;//文字
    private Context mContext;

    public LoadingView(Context context) {
        super(context);
        this.mContext=context;
        initView();
    }

    /**
     * This is the XML constructor. attrs go only to the superclass, and the content is built the
     * same way as in the code-only constructor.
     */
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        initView();
    }

    /**
     * 初始化视图.
     */
    private void initView() {
        // The layout is inflated with no parent, so the root's XML layout parameters are not
        // applied and addView gives it this layout's defaults. The lookups below find the children
        // only after this addView, so it must come first.
        loadView = LayoutInflater.from(mContext).inflate(R.layout.loading_view, null);
        addView(loadView);
        networkLayout = (LinearLayout) findViewById(R.id.networkLayout);
        progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
        network_fail_icon= (ImageView) findViewById(R.id.network_fail_icon);
        network_poor = (TextView) findViewById(R.id.network_poor);
        click_retry = (TextView) findViewById(R.id.click_retry);
        loadingText = (TextView) findViewById(R.id.loadingText);

        norecordLayout= (LinearLayout) findViewById(R.id.norecordLayout);
        norecordText= (TextView) findViewById(R.id.norecordText);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 显示进度条.
     *
     * @param loadingText 指引文字.
     */
    public void showProgressLayout(boolean isTransparent,String loadingText) {
        this.setVisibility(View.VISIBLE);
        setProgressBackground(isTransparent);
        this.progressLayout.setVisibility(View.VISIBLE);
        // A null or empty text keeps whatever label the progress section showed last.
        if (!TextUtils.isEmpty(loadingText))
            this.loadingText.setText(loadingText);
    }

    /**
     * 隐藏进度条.
     */
    public void hideProgressLayout() {
        this.progressLayout.setVisibility(View.GONE);
    }

    /**
     * 隐藏所有布局.
     */
    public void hideAllView() {
        hideNetworkExceptionView();
        hideNoRecordView();
        hideProgressLayout();
        // Each section is set to GONE before the container is hidden, so the next show call starts
        // with no leftover section visible.
        this.setVisibility(View.GONE);
    }

    /**
     * 显示常规网络连接布局.
     */
    public void showNetworkExceptionView() {
        this.setVisibility(View.VISIBLE);
        this.networkLayout.setVisibility(View.VISIBLE);
        network_fail_icon.setImageResource(R.drawable.bg_wifi);
        network_fail_icon.setVisibility(View.VISIBLE);
        this.network_poor.setVisibility(View.VISIBLE);
        this.network_poor.setText(R.string.network_exception);
        this.click_retry.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏常规网络连接布局.
     */
    public void hideNetworkExceptionView() {
        this.networkLayout.setVisibility(View.GONE);
    }

    /**
     * This matches the exception view with a different title, but it never touches
     * network_fail_icon, so the icon keeps whatever state an earlier call left.
     */
    public void showNetworkPoorView(){
        this.networkLayout.setVisibility(View.VISIBLE);
        this.network_poor.setVisibility(View.VISIBLE);
        this.network_poor.setText(R.string.network_poor);
        this.click_retry.setVisibility(View.VISIBLE);
        this.setVisibility(View.VISIBLE);
    }

    /**
     * 显示暂无记录布局.
     */
    public void showNoRecordView(String title) {
        norecordLayout.setVisibility(VISIBLE);
        // A null or empty title keeps the previous text.
        if (!TextUtils.isEmpty(title)) {
            norecordText.setText(title);
        }
        this.setVisibility(View.VISIBLE);

    }

    /**
     * 隐藏暂无记录布局.
     */
    public void hideNoRecordView() {
        norecordLayout.setVisibility(View.GONE);
    }

    /**
     * 设置加载界面背景色
     * @param isTransparent true 透明色
     */
    public void setProgressBackground(boolean isTransparent){
        // true uses the translate_all color resource. false uses a fixed ARGB literal that is
        // parsed on every call.
        if (isTransparent) {
            progressLayout.setBackgroundColor(getResources().getColor(R.color.translate_all));
        }else{
            progressLayout.setBackgroundColor(Color.parseColor("#fff6f5f5"));
        }
    }

}
