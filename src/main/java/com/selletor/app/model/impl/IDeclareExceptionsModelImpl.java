/*
 * Backs the exception declaration flow with EasyHttp calls. The lookups each send their query
 * parameters and pass non-null bodies through JsonUtils.jsonResolve to the callback. The file
 * upload and the process submit post JSON bodies. getVaccine writes the vaccine list into the
 * local Vaccine table instead of answering a caller. Callbacks receive either the processed string
 * or an ApiException, but a null response body produces no callback at all in the lookups that
 * test for it.
 */
package com.selletor.app.model.impl;

import android.content.ContentValues;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selletor.app.db.Vaccine;
import com.selletor.app.entity.ProcessUpdateModel;
import com.selletor.app.interfaces.FileUpLoadCallBack;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.model.IDeclareExceptionsModel;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.utils.Base64Utils;
import com.selletor.app.utils.JsonUtils;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.HashMap;

public class IDeclareExceptionsModelImpl implements IDeclareExceptionsModel {
    @Override
    public void getFactor(final String bact_code, final ICallBack<String> callBack){
        EasyHttp.get(RequestUrl.getInstance().GET_GetAll_Manufactor)
                .params("bact_code",bact_code)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // A null body skips both onSuccess and onError, leaving the caller with no
                        // answer; the hospital, routing and code lookups repeat the same test.
                        if (s != null){
                            callBack.onSuccess(JsonUtils.jsonResolve(s));
                        }
                    }
                });
    }

    @Override
    public void getHospital(String mCurrentZipCode, final ICallBack<String> callBack) {

        EasyHttp.get(RequestUrl.getInstance().Get_Hospital)
                .params("ssqId",mCurrentZipCode)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        if (s != null){
                            callBack.onSuccess(JsonUtils.jsonResolve(s));
                        }
                    }
                });
    }

    @Override
    public void FileUpload(String url, String AreaCode, final int position, final FileUpLoadCallBack<String> callBack){
        // The local file at url is read and Base64-encoded into a map under "Content". The map is
        // serialized to a string and wrapped, giving a body of the form {"value": "<serialized
        // map>", "Key": "value"}.
        HashMap<String, Object> map = new HashMap<String, Object>();
        JSONObject json = new JSONObject();
        try {
            map.put("Content", Base64Utils.encodeBase64File(url));
            json.put("value", JSON.toJSONString(map));
            json.put("Key","value");

        }catch (Exception e){
            e.printStackTrace();
            // Any failure while reading or encoding the file is reported through onError, and the
            // method returns before any request is sent.
            callBack.onError(ApiException.handleException(e));
            return;
        }
        // File name, area code and file type travel in the query string while the JSON goes in the
        // body. The name is the current time in milliseconds plus ".img", so two uploads in the
        // same millisecond get the same name.
        EasyHttp.post(RequestUrl.getInstance().FileUpload+"?FileName="+System.currentTimeMillis()+".img&AefiCode="+AreaCode+"&FileType=0")
                .upJson(json.toString())
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // The position is echoed unchanged so the caller can match this response
                        // to the item it uploaded, e.g. the third picture of a list.
                        callBack.onSuccess(s,position);
                    }
                });

    }

    @Override
    public void GetRoutingCodeByName_RoutingVersion(String RoutingName, final ICallBack<String> callBack){
        EasyHttp.get(RequestUrl.getInstance().GET_ROUTIONCODEBYNAME_ROUTINVERSION)
                .params("RoutingName",RoutingName)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        if (s != null){
                            callBack.onSuccess(JsonUtils.jsonResolve(s));
                        }
                    }
                });
    }

    @Override
    public void getVaccine(){

        EasyHttp.get(RequestUrl.getInstance().GET_GetAll_Vaccine)
                .execute(new SimpleCallBack<String>() {
                    // A failed request does nothing, so any vaccine list stored earlier stays in
                    // place.
                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        if (s != null){
                            String vaccineInfo = JsonUtils.jsonResolve(s);
                            // update the stored vaccine list, insert a new row if none exists
                            ContentValues values = new ContentValues();
                            values.put("vaccineJson", vaccineInfo);
                            // This is an upsert on the row with Type 1. updateAll returns how many
                            // rows it changed, so 0 means no such row exists yet and a new one is
                            // saved. With one existing row the count is 1 and the insert is
                            // skipped.
                            int isUpdate = Vaccine.updateAll(Vaccine.class, values, "Type=?", String.valueOf(1));
                            if (isUpdate == 0){
                                Vaccine v = new Vaccine();
                                v.setType(1);
                                v.setVaccineJson(vaccineInfo);
                                v.save();
                            }

                        }
                    }
                });
    }

    @Override
    public void getGenerateCode(String AreaCode, final ICallBack<String> callBack){
        // CodeType is fixed at "2", and only AreaCode varies between calls.
        EasyHttp.get(RequestUrl.getInstance().GetGenerateCode)
                .params("CodeType","2")
                .params("RoutingName","")
                .params("AreaCode",AreaCode)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        if (s != null){
                            callBack.onSuccess(JsonUtils.jsonResolve(s));
                        }
                    }
                });
    }

    @Override
    public void submitAefiProcess(ProcessUpdateModel ProcessUpdateModel, final ICallBack<String> callBack){
        // The process model is serialized to a JSON string and wrapped as {"Value": <that string>,
        // "key": "Value"}. The key casing is the reverse of the one FileUpload uses, so keep each
        // exactly as written.
        JSONObject json = new JSONObject();
        json.put("Value", JSON.toJSON(ProcessUpdateModel).toString());
        json.put("key","Value");

        EasyHttp.post(RequestUrl.getInstance().Save_Aefi_Process)
                .upJson(json.toString())
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // Unlike the lookups, the raw body is passed on without jsonResolve and
                        // without a null test.
                        callBack.onSuccess(s);
                    }
                });
    }
}
