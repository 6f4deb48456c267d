/*
 * Shows one dose of a vaccine: its step, a month label and its inoculation status, taken from a
 * VaccineData and a string passed to the constructor. Both values are written to the saved
 * instance state and read back in onCreate, so they survive when the fragment is recreated through
 * the no-argument constructor. The views are looked up in the activity's whole hierarchy, not in
 * this fragment's own view, once onActivityCreated runs.
 */
package com.selletor.app.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.VaccineData;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The lint warning is suppressed because the data arrives through the constructor rather than
 * through setArguments; it is kept in the saved instance state.
 */
@SuppressLint("ValidFragment")
public class VaccineDoseFragment extends Fragment {
    private Context mContext;
    private VaccineData vaccinelist;
    private TextView tv_dose_step, tv_dose_monthstr, tv_dose_isinoculation;
    private ImageView iv_img;
    private String monthstr;

    /**
     * Used when the system recreates the fragment; the fields are then filled from the saved state
     * in onCreate.
     */
    public VaccineDoseFragment() {
    }

    public VaccineDoseFragment(VaccineData vaccinelist, String monthstr) {
        this.vaccinelist = vaccinelist;
        this.monthstr = monthstr;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null on first creation, so the values from the constructor are kept.
        if (savedInstanceState != null) {
            // VaccineData must be Serializable for putSerializable and this cast to work.
            vaccinelist = (VaccineData) savedInstanceState.getSerializable("vaccinelist");
            monthstr = savedInstanceState.getString("monthstr");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("vaccinelist", vaccinelist);
        outState.putString("monthstr", monthstr);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_vaccine_dose,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, which the activity-level findViewById calls in initView rely
        // on.
        mContext = getActivity();
        initView();
    }

    private void initView() {
        tv_dose_step = (TextView) getActivity().findViewById(R.id.tv_dose_step);
        tv_dose_monthstr = (TextView) getActivity().findViewById(R.id.tv_dose_monthstr);
        tv_dose_isinoculation=getActivity().findViewById(R.id.tv_dose_isinoculation);
        iv_img= (ImageView) getActivity().findViewById(R.id.iv_img);
        // Any exception, such as a null vaccinelist, is printed; any texts set before the failing
        // step keep their values.
        try {
            tv_dose_step.setText(vaccinelist.getStep());
            tv_dose_monthstr.setText(monthstr);
            tv_dose_isinoculation.setText(vaccinelist.getIsinoculation());
            Date date=new Date();
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy.MM.dd");
            // A string that does not match yyyy.MM.dd makes parse throw a ParseException, which
            // lands in the catch after all three texts are set.
            String myString=vaccinelist.getRsvdate();
            Date myDate=sdf.parse(myString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
