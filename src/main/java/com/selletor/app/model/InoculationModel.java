/*
 * Declares the booking requests: a reservation for a child, plus the work dates and time ranges an
 * institution offers, the latter two delivered as typed lists.
 */
package com.selletor.app.model;

import android.content.Context;

import com.selletor.app.entity.InstitutionRangeTimeList;
import com.selletor.app.entity.InstitutionWorkDateList;
import com.selletor.app.interfaces.ICallBack;

public interface InoculationModel {
    void reservation(Context mContext, String childId, ICallBack<String> callBack);

    void getInstitutionRangetime(Context mContext, String institutionid, String workdate, ICallBack<InstitutionRangeTimeList> callBack);

    void getInstitutionWorkdates(Context mContext, String alipay_user_id, String childid, ICallBack<InstitutionWorkDateList> callBack);
}
