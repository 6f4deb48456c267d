/*
 * Shows the park customization page's inoculation-code screen by inflating its static layout, with
 * no other logic or state.
 */
package com.selletor.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selletor.app.R;

/**
 * 园所定制页面 - 接种码页面
 */

public class ParkInoculationCodeFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_park_inoculation_code, container, false);
    }
}
