package com.selletor.app.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selletor.app.R;

/**
 * 常见问题 tab of the insurance product page. It shares the commonproblem layout with
 * SettlementFragment but shows its questions block (layout_cjwt) instead of the claim pictures.
 */
public class TabFragement extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.commonproblem, null);
        baseView.findViewById(R.id.layout_cjwt).setVisibility(View.VISIBLE);
        baseView.findViewById(R.id.img_bxlp1).setVisibility(View.GONE);
        baseView.findViewById(R.id.img_bxlp2).setVisibility(View.GONE);
        baseView.findViewById(R.id.img_bxlp3).setVisibility(View.GONE);
        baseView.findViewById(R.id.img_bxlp4).setVisibility(View.GONE);
        return baseView;
    }
}
