/*
 * Declares a check lookup and a vaccine summary for a child; the check answers through
 * IOkhttpCallBack and the summary through ICallBack.
 */
package com.selletor.app.model;

import android.content.Context;

import com.selletor.app.entity.VaccineMain;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.interfaces.IOkhttpCallBack;

//接口
public interface SchoolCheckModel {
    void getCheckd(Context mContext, String childId, IOkhttpCallBack<String> callBack);

    void getVaccineMain(Context mContext, String childId, ICallBack<VaccineMain> callBack);
}
