/*
 * Fetches an institution's work dates and the time ranges on a chosen date, and submits a
 * reservation, each through HttpClientUtil.BaseHttpPost with a parser matched to the result type.
 * Every method builds a fresh HttpParams with its own fields and lets BaseHttpPost add the common
 * token, pid, version and device fields. Each method relays the parsed result or ApiException
 * unchanged to the caller's callback. The class keeps no fields, and nothing here enforces a call
 * order: the work date passed to getInstitutionRangetime is whatever string the caller supplies.
 */
package com.selletor.app.model.impl;

import android.content.Context;

import com.selletor.app.entity.InstitutionRangeTimeList;
import com.selletor.app.entity.InstitutionWorkDateList;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.model.InoculationModel;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.InstitutionRangeTimeParse;
import com.selletor.app.parse.InstitutionWorkDateParse;
import com.selletor.app.parse.newStringParse;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

public class InoculationModelImpl implements InoculationModel {
    @Override
    public void getInstitutionWorkdates(Context mContext, String InstitutionId, String ChildId, final ICallBack<InstitutionWorkDateList> callBack) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("childid", ChildId);
        httpParams.put("institutionid", InstitutionId);
        // A new HttpParams per call matters because BaseHttpPost writes its common fields into the
        // object it is given.
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_INSTITUTION_WORKDATES
                , httpParams, new InstitutionWorkDateParse(), new ICallBack<InstitutionWorkDateList>() {
            @Override
            public void onError(ApiException e) {
                callBack.onError(e);
            }

            @Override
            public void onSuccess(InstitutionWorkDateList InstitutionWorkDateList) {
                callBack.onSuccess(InstitutionWorkDateList);
            }
        });
    }

    @Override
    public void getInstitutionRangetime(Context mContext, String WorkDate, String InstitutionId, final ICallBack<InstitutionRangeTimeList> callBack) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("institutionid", InstitutionId);
        httpParams.put("workdate", WorkDate);
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_INSTITUTION_RANGETIME
                , httpParams, new InstitutionRangeTimeParse(), new ICallBack<InstitutionRangeTimeList>() {
            @Override
            public void onError(ApiException e) {
                callBack.onError(e);
            }

            @Override
            public void onSuccess(InstitutionRangeTimeList rangeTimeList) {
                callBack.onSuccess(rangeTimeList);
            }
        });
    }

    @Override
    public void reservation(Context mContext, String jsonString, final ICallBack<String> callBack) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("jsonString", jsonString);
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().RESERVATION_DISPLACEVACCINE
                , httpParams, new newStringParse(), new ICallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String result) {
                        callBack.onSuccess(result);
                    }
                }

        );

    }





}
