/*
 * Declares the requests for the inoculation main screen. The per-child vaccine summary and
 * reservation list arrive as typed objects, and institution details, work plan and map image
 * arrive as raw strings.
 */
package com.selletor.app.model;

import android.content.Context;

import com.selletor.app.entity.VaccineList;
import com.selletor.app.entity.VaccineMain;
import com.selletor.app.interfaces.ICallBack;

public interface InoculationMianModel {
    void getVaccineMain(Context mContext, String childId, ICallBack<VaccineMain> callBack);

    void getResrvationList(Context mContext, String childId, ICallBack<VaccineList> callBack);

    void getGetInstitution(Context mContext, String institutionid, ICallBack<String> callBack);

    void getWorkPlan(String InstitutionId, ICallBack<String> callBack);

    void getMapImage(String requestId, ICallBack<String> callBack);
}
