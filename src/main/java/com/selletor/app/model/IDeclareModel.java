/*
 * Declares a lookup of declared vaccine records by phone number, delivered as a list of
 * VaccineInfoData.
 */
package com.selletor.app.model;

import android.content.Context;

import com.selletor.app.entity.VaccineInfoData;
import com.selletor.app.interfaces.ICallBack;

import java.util.List;

public interface IDeclareModel {
    void getDataFromServer(Context mContext, String phone, ICallBack<List<VaccineInfoData>> callBack);
}
