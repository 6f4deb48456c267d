/*
 * Shows the product advantages page as four images. The layout is inflated, its four image views
 * are looked up, and each one is filled with its own bundled drawable through GlideUtils, using
 * the activity as context.
 */
package com.selletor.app.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selletor.app.R;
import com.selletor.app.utils.GlideUtils;

/**
 * 产品优势展示页面
 */
public class ProductAdvantageFragment extends Fragment {
    private View baseView;
    private ImageView img_page1;
    private ImageView img_page2;
    private ImageView img_page3;
    private ImageView img_page4;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes in the XML are not resolved
        // against the container.
        baseView = inflater.inflate(R.layout.activity_advantage, null);
        img_page1 = (ImageView) baseView.findViewById(R.id.img_page1);
        img_page2 = (ImageView) baseView.findViewById(R.id.img_page2);
        img_page3 = (ImageView) baseView.findViewById(R.id.img_page3);
        img_page4 = (ImageView) baseView.findViewById(R.id.img_page4);

        // getActivity has to return the attached activity here, because every image load uses it
        // as its context.
        GlideUtils.displayImageDrawable(getActivity(), R.drawable.page1, img_page1);
        GlideUtils.displayImageDrawable(getActivity(), R.drawable.page02, img_page2);
        GlideUtils.displayImageDrawable(getActivity(), R.drawable.page3, img_page3);
        GlideUtils.displayImageDrawable(getActivity(), R.drawable.page4, img_page4);
        return baseView;
    }
}
