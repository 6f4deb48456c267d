/*
 * Reuses the parent's list and placeholder but fills them itself. Once the activity exists, it
 * posts the vaccineid from the host intent to GET_VACCINE_DETAIL. On a good reply it passes the
 * detail's defaultvaccine list to refresh().
 */
package com.selletor.app.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.selletor.app.entity.SubstitutionVaccine;
import com.selletor.app.entity.VaccineDetail;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.VaccineDetailParse;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

/**
 * 替代疫苗 tab of VaccineDetailsMainActivity: loads the vaccine named by the host's "vaccineid"
 * extra and lists the vaccines that can replace it. Rows are for reading only.
 */
public class VaccineReplacementFragment extends SubstitutionVaccineFragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The id comes from the host activity's intent, not from fragment arguments.
        String vaccineid = getActivity().getIntent().getStringExtra("vaccineid");
        HttpParams params = new HttpParams();
        params.put("vaccineid", vaccineid);
        // mContext was set in onCreateView, which runs before onActivityCreated.
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_VACCINE_DETAIL, params,
                new VaccineDetailParse(), new ICallBack<VaccineDetail>() {
                    // Errors are ignored, so the list stays empty and the placeholder remains
                    // shown.
                    @Override
                    public void onError(ApiException e) {
                    }

                    @Override
                    public void onSuccess(VaccineDetail detail) {
                        // Acts only when the reply parsed, its rmid is 0 and the fragment is still
                        // attached; a reply arriving after the fragment was removed is dropped.
                        if (detail != null && detail.getRm().getRmid() == 0 && isAdded()) {
                            refresh(detail.getDto().defaultvaccine);
                        }
                    }
                });
    }

    @Override
    protected void onVaccineClick(SubstitutionVaccine vaccine) {
    }
}
