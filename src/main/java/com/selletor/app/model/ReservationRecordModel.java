/*
 * Declares one request that loads a child's reservation records as a VaccineList.
 */
package com.selletor.app.model;

import android.content.Context;

import com.selletor.app.entity.VaccineList;
import com.selletor.app.interfaces.ICallBack;

//接口
public interface ReservationRecordModel {
    void getReservationReservenList(Context mContext, String childId, ICallBack<VaccineList> callBack);
}
