/*
 * Shows the details of one vaccine and reveals a reservation button when the current child's
 * reservation list contains that vaccine. Setting up the view shows a progress bar and starts two
 * requests: the reservation list for the default child of the first stored ParentInfo, and the
 * vaccine detail for the host activity's vaccineId. A successful detail response fills the name,
 * attribute and intro texts, stores dto for the consent click, and passes the note and default
 * vaccine data to the host's other tabs. The detail request uses the host activity's vaccineId,
 * while the reservation match uses the field set through setVaccineId.
 */
package com.selletor.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.activity.ConsentFormActivity;
import com.selletor.app.activity.VaccinationReservationActivity;
import com.selletor.app.activity.VaccineDetailActivity;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.VaccineData;
import com.selletor.app.entity.VaccineDetail;
import com.selletor.app.entity.VaccineDetailDto;
import com.selletor.app.entity.VaccineList;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.VaccineDetailParse;
import com.selletor.app.parse.VaccineListParse;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.ToastUtils;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The host must be a VaccineDetailActivity, because onAttach casts to it and both the request id
 * and the tab refresh calls go through that reference.
 */
public class VaccineDetailFragment extends Fragment {
    private View baseView;
    private Context mContext;
    private VaccineDetailDto dto;
    private TextView informedConsent, vaccineName, vaccineAttribute, vaccineEffect;
    private LinearLayout hideView;
    private ProgressBar probar;
    private VaccineDetailActivity activity;
    /**
     * Compared in initView only when data already holds entries, for example when the view is
     * recreated after an earlier list response.
     */
    private String vaccineId;//疫苗id

    /**
     * Reservation entries from the last successful list response; each success replaces the whole
     * list.
     */
    private List<VaccineData> data = new ArrayList<>();

    public static VaccineDetailFragment newInstance() {
        VaccineDetailFragment f = new VaccineDetailFragment();
        return f;
    }

    public void setVaccineId(String vaccineId) {
        this.vaccineId = vaccineId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means no parent layout params are applied to the layout's
        // root element.
        baseView = inflater.inflate(R.layout.fragment_vaccine_detail, null);
        mContext = getActivity();
        // initView must run before getDataFromServer, because the detail callbacks write to
        // probar, hideView and the text views that initView looks up.
        initView();
        getDataFromServer();
        return baseView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (VaccineDetailActivity) activity;
    }

    private void initView() {
        probar = baseView.findViewById(R.id.probar2);
        hideView = baseView.findViewById(R.id.hideView);
        // Loading state: the content stays hidden until the detail request ends, whether it
        // succeeds or fails.
        probar.setVisibility(View.VISIBLE);
        hideView.setVisibility(View.GONE);

        vaccineName = baseView.findViewById(R.id.vaccineName);
        vaccineAttribute = baseView.findViewById(R.id.vaccineAttribute);

        // The list request's success callback finds the reservation button through baseView
        // itself, not through a field.
        getData();

        informedConsent = baseView.findViewById(R.id.informedConsent);
        informedConsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // dto stays null until a detail response arrives with rmid 0, so a tap before
                    // then or after a failed request only shows a toast.
                    if (dto == null) {
                        ToastUtils.show(mContext, "为空");
                    } else {
                        Intent intent = new Intent(mContext, ConsentFormActivity.class);
                        intent.putExtra("vaccineName", dto.getVaccinename());
                        intent.putExtra("vaccineId", dto.getVaccineid());
                        // The value sent under this key is this class's name, not any consent
                        // text.
                        intent.putExtra("informedConsent", "VaccineDetailFragment");
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        vaccineEffect = baseView.findViewById(R.id.vaccineEffect);
        Button reservationBtn = baseView.findViewById(R.id.reservationBtn);
        reservationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No vaccine or child id is passed on to the reservation screen.
                Intent intent = new Intent(mContext, VaccinationReservationActivity.class);
                startActivity(intent);
            }
        });

        // The reservation button is made visible here or when the reservation list arrives, when
        // any entry in data has this vaccine id; nothing here hides it again.
        for (int i = 0; i < data.size(); i++) {
            if (vaccineId.equals(data.get(i).getVaccineid())) {
                reservationBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    public void getDataFromServer() {
        HttpParams params = new HttpParams();
        // Reads the id from the host activity, not the vaccineId field.
        params.put("vaccineid", activity.vaccineId);
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_VACCINE_DETAIL, params, new VaccineDetailParse(), new ICallBack<VaccineDetail>() {
            @Override
            public void onError(ApiException e) {
                // On error the content area is shown anyway, with its texts still empty.
                probar.setVisibility(View.GONE);
                hideView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(VaccineDetail vaccineDetail) {
                probar.setVisibility(View.GONE);
                hideView.setVisibility(View.VISIBLE);
                // Only rmid 0 counts as success; with rmid 1, for example, the views stay empty
                // and dto stays null.
                if (vaccineDetail != null && vaccineDetail.getRm().getRmid() == 0) {
                    dto = vaccineDetail.getDto();
                    vaccineName.setText(dto.getVaccinename());
                    vaccineAttribute.setText(dto.getVaccineproperty());
                    vaccineEffect.setText(dto.getIntro());
                    // Hands the note to the host's second tab and the default vaccine data to its
                    // third tab.
                    activity.refreshTab2(dto.getNote());
                    activity.refreshTab3(dto.defaultvaccine);
                }
            }
        });
    }

    private void getData() {
        if (!CommonUtil.hasNetwork(mContext)) {
            // getString needs the fragment to be attached, so the toast is skipped once it has
            // been detached.
            if (isAdded()) {
                ToastUtils.show(mContext, getString(R.string.network_exception));
            }
            return;
        }
        HttpParams params = new HttpParams();
        // Uses the default child of the first ParentInfo record stored on the device.
        String childId = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
        params.put("childid", childId);
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_RESERVATION_LIST, params, new VaccineListParse(), new ICallBack<VaccineList>() {
            @Override
            public void onError(ApiException e) {
                if (isAdded()) {
                    ToastUtils.show(mContext, getString(R.string.time_out));
                }
            }

            @Override
            public void onSuccess(VaccineList vaccineList) {
                if (vaccineList != null && vaccineList.getRm().getRmid() == 0) {
                    data.clear();
                    data.addAll(vaccineList.getDto().getItem());
                    for (int i = 0; i < data.size(); i++) {
                        // TextUtils.equals handles null on either side and treats two nulls as
                        // equal.
                        if (TextUtils.equals(vaccineId, data.get(i).getVaccineid())) {
                            baseView.findViewById(R.id.reservationBtn).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
