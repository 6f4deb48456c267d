/*
 * Fetches a child's reserved vaccine records by posting the child id through BaseHttpPost, where
 * VaccineListParse builds a VaccineList that is passed unchanged to the caller. Errors, including
 * parse failures, reach the caller's onError as an ApiException.
 */
package com.selletor.app.model.impl;

import android.content.Context;

import com.selletor.app.entity.VaccineList;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.model.ReservationRecordModel;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.VaccineListParse;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

public class ReservationRecordModelImpl implements ReservationRecordModel {
    @Override
    public void getReservationReservenList(Context mContext, String ChildId, final ICallBack<VaccineList> callBack) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("childid", ChildId);
        // If the reply carries rmid 15, BaseHttpPost shows the login prompt and neither callback
        // method here is called.
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_RESERVATION_RESERVED_LIST
                , httpParams, new VaccineListParse(), new ICallBack<VaccineList>() {
                    @Override
                    public void onError(ApiException e) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(VaccineList VaccineList) {
                        callBack.onSuccess(VaccineList);
                    }
                }

        );
    }



}
