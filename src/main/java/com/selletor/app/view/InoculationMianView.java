/*
 * Callbacks a view implements, one per request outcome, to receive a VaccineMain, a VaccineList,
 * string payloads or an ApiException.
 */
package com.selletor.app.view;

import com.selletor.app.entity.VaccineList;
import com.selletor.app.entity.VaccineMain;
import com.zhouyou.http.exception.ApiException;

public interface InoculationMianView {

    void showVaccineMain(VaccineMain vaccineDatas);

    void FailedError(ApiException e);

    void showMapImage(String id);

    void showGetInstitution(String data);
    void showResrvationList(VaccineList vaccineList);

    void showWorkPlan(String data);

}
