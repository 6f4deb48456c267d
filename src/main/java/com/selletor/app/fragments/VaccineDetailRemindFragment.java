/*
 * Displays a vaccine's special notes as HTML in a WebView, or a placeholder reading "暂无特别提示" when
 * there are none. The host VaccineDetailActivity pushes the text in through refresh, which needs
 * initView to have run first, since it uses noDataView and webView directly.
 */
package com.selletor.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.activity.VaccineDetailActivity;

public class VaccineDetailRemindFragment extends Fragment {
    private View baseView;
    private Context mContext;
    private VaccineDetailActivity activity;
    private WebView webView;
    private View noDataView;
    private TextView noRecordText;

    public static VaccineDetailRemindFragment newInstance() {
        VaccineDetailRemindFragment f = new VaccineDetailRemindFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseView = inflater.inflate(R.layout.fragment_vaccine_detail_remind, null);
        mContext = getActivity();
        initView();
        return baseView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws a ClassCastException if the fragment is attached to any other activity.
        this.activity = (VaccineDetailActivity) activity;
    }

    private void initView() {
        webView = baseView.findViewById(R.id.webView);
        WebSettings setting = webView.getSettings();
        // JavaScript is enabled, pages are fitted to the screen width, and nothing is read from
        // the cache.
        setting.setJavaScriptEnabled(true);
        setting.setLoadWithOverviewMode(true);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A color of 0 is fully transparent, so the layout behind the WebView shows through.
        webView.setBackgroundColor(0);

        noRecordText = baseView.findViewById(R.id.noRecordText);
        noRecordText.setText("暂无特别提示");
        noDataView = baseView.findViewById(R.id.noDataView);
    }

    public void refresh(String str) {
        // For example, an empty string or null shows the placeholder and clears the WebView, while
        // any non-empty string is rendered as HTML.
        if (!TextUtils.isEmpty(str)) {
            noDataView.setVisibility(View.GONE);
            // Loaded with an empty base URL and empty history URL, as UTF-8 HTML.
            webView.loadDataWithBaseURL("", str, "text/html", "utf-8", "");
        } else {
            noDataView.setVisibility(View.VISIBLE);
            // Loading an empty document clears any notes shown by an earlier call.
            webView.loadDataWithBaseURL("", "", "text/html", "utf-8", "");
        }
    }
}
