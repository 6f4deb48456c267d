/*
 * Shows the insurance-claim page. It reuses the common-problem layout with its Q&A section hidden
 * and loads four bundled drawables into the image views through GlideUtils each time the page
 * becomes visible to the user.
 */
package com.selletor.app.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selletor.app.R;
import com.selletor.app.utils.GlideUtils;

/**
 * 保险理赔
 */

public class SettlementFragment extends Fragment {
    private View baseView;
    private LinearLayout layout_cjwt;
    private ImageView img_bxlp1,img_bxlp2,img_bxlp3,img_bxlp4;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        baseView = inflater.inflate(R.layout.commonproblem, null);
        layout_cjwt = (LinearLayout) baseView.findViewById(R.id.layout_cjwt);
        img_bxlp1 = (ImageView) baseView.findViewById(R.id.img_bxlp1);
        img_bxlp2 = (ImageView) baseView.findViewById(R.id.img_bxlp2);
        img_bxlp3 = (ImageView) baseView.findViewById(R.id.img_bxlp3);
        img_bxlp4 = (ImageView) baseView.findViewById(R.id.img_bxlp4);
        // Hiding this section leaves only the four claim images on screen.
        layout_cjwt.setVisibility(View.GONE);
        return baseView;
    }
    /**
     * The images load every time the hint turns true, so coming back to the page loads them again.
     * The views must already be bound by onCreateView when this happens.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            GlideUtils.displayImageDrawable(getActivity(),R.drawable.bxlp1,img_bxlp1);
            GlideUtils.displayImageDrawable(getActivity(),R.drawable.bxlp2,img_bxlp2);
            GlideUtils.displayImageDrawable(getActivity(),R.drawable.bxlp3,img_bxlp3);
            GlideUtils.displayImageDrawable(getActivity(),R.drawable.bxlp4,img_bxlp4);
        }

    }


}
