/*
 * Fetches the declaration records filed under a phone number and turns them into a list of
 * VaccineInfoData for the caller, after checking CommonUtil.hasNetwork.
 */
package com.selletor.app.model.impl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.selletor.app.R;
import com.selletor.app.entity.VaccineInfoData;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.model.IDeclareModel;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.ToastUtils;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IDeclareModelImpl implements IDeclareModel {
    @Override
    public void getDataFromServer(Context mContext, String phone, final ICallBack<List<VaccineInfoData>> callBack) {
        // With no network only a toast is shown and the callback is never called, so a caller
        // waiting on it gets nothing.
        if (!CommonUtil.hasNetwork(mContext)){
            ToastUtils.show(mContext,mContext.getString(R.string.network_exception));
        }else {

            EasyHttp.get(RequestUrl.getInstance().GET_BYPHONE_AEFI_PROCESS)
                    .params("Phone",phone)
                    .execute(new SimpleCallBack<String>() {
                        @Override
                        public void onError(ApiException e) {
                            callBack.onError(e);
                        }

                        @Override
                        public void onSuccess(String s) {
                            if (s != null){
                                try {
                                    // The body is an object whose "Value" field holds a JSON array
                                    // as text, e.g. {"Value":"[{...},{...}]"}. org.json parses
                                    // that text into an array, and fastjson maps it to a list of
                                    // two VaccineInfoData.
                                    JSONObject jsonObject = new JSONObject(s);
                                    JSONArray a = new JSONArray(jsonObject.getString("Value"));
                                    List<VaccineInfoData> list = JSON.parseArray(a.toString(), VaccineInfoData.class);
                                    callBack.onSuccess(list);

                                }catch (Exception e) {
                                    // A missing field or malformed JSON becomes an ApiException
                                    // for onError. The inner try keeps an exception thrown from
                                    // handleException or from the caller's onError from escaping
                                    // the HTTP callback.
                                    try {
                                        e.printStackTrace();
                                        callBack.onError(ApiException.handleException(e));
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        }
                    });

        }
    }
}
