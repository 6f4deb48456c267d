/*
 * Loads the data for the inoculation main screen. The first three methods post form parameters
 * through HttpClientUtil.BaseHttpPost, together with a parser that turns the response into
 * VaccineMain, VaccineList or a string, and relay the outcome to the caller's ICallBack. The last
 * two issue plain EasyHttp GETs without a Context and pass the raw response string on. Every
 * method forwards onError unchanged.
 */
package com.selletor.app.model.impl;

import android.content.Context;

import com.selletor.app.entity.VaccineList;
import com.selletor.app.entity.VaccineMain;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.model.InoculationMianModel;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.MainParse;
import com.selletor.app.parse.VaccineListParse;
import com.selletor.app.parse.newStringParse;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

public class InoculationMianModelImpl implements InoculationMianModel {
    @Override
    public void getVaccineMain(Context mContext, String childId, final ICallBack<VaccineMain> callBack) {
        HttpParams paramsHttp = new HttpParams();
        paramsHttp.put("childid",childId);
        // MainParse is also given the childId that goes in the request, alongside the endpoint,
        // the parameters and the relaying callback.
        HttpClientUtil.getInstance().BaseHttpPost(mContext,RequestUrl.getInstance().GET_VACCINE_MAIN,paramsHttp,
                new MainParse(childId), new ICallBack<VaccineMain>() {
                    @Override
                    public void onError(ApiException e) {
                        callBack.onError(e);
                    }
                    @Override
                    public void onSuccess(VaccineMain result) {
                        callBack.onSuccess(result);
                    }
                });
    }

    @Override
    public void getResrvationList(Context mContext, String childId, final ICallBack<VaccineList> callBack) {
        HttpParams paramsHttp = new HttpParams();
        paramsHttp.put("childid", childId);
        // Sends the same childid parameter as getVaccineMain but to a different endpoint, and
        // VaccineListParse produces the VaccineList.
        HttpClientUtil.getInstance().BaseHttpPost(mContext,RequestUrl.getInstance().GET_RESERVATION_LIST,paramsHttp,
                new VaccineListParse(), new ICallBack<VaccineList>() {
                    @Override
                    public void onError(ApiException e) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(VaccineList result) {
                        callBack.onSuccess(result);
                    }
                });
    }

    @Override
    public void getGetInstitution(Context mContext, String institutionid, final ICallBack<String> callBack) {
        HttpParams paramsHttp = new HttpParams();
        // The institution id is sent as AsyncId, alongside AsyncObj "InstitutionList" and an empty
        // HashCode, and newStringParse yields the string handed to onSuccess.
        paramsHttp.put("AsyncId",institutionid);
        paramsHttp.put("AsyncObj","InstitutionList");
        paramsHttp.put("HashCode","");
        HttpClientUtil.getInstance().BaseHttpPost(mContext,RequestUrl.getInstance().GET_INSTITUTION,paramsHttp,
                new newStringParse(), new ICallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String result) {
                        callBack.onSuccess(result);
                    }
                });
    }

    @Override
    public void getWorkPlan(String InstitutionId, final ICallBack<String> callBack){

        HttpParams paramsHttp = new HttpParams();
        paramsHttp.put("InstitutionId", InstitutionId);
        // Goes straight to EasyHttp rather than HttpClientUtil, so no parser runs and onSuccess
        // receives the response body as it arrives.
        EasyHttp.get(RequestUrl.getInstance().GetByInstitutionId_WorkPlan)
                .params(paramsHttp)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        callBack.onSuccess(s);
                    }
                });
    }

    @Override
    public void getMapImage(String requestId, final ICallBack<String> callBack){
        // Builds the same kind of single-parameter GET as getWorkPlan, keyed by requestId, and
        // relays the raw body.
        HttpParams paramsHttp = new HttpParams();
        paramsHttp.put("requestId", requestId);
        EasyHttp.get(RequestUrl.getInstance().getMapImage)
                .params(paramsHttp)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        callBack.onSuccess(s);
                    }
                });
    }


}
