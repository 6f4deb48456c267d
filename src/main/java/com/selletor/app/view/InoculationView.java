/*
 * Callbacks a view implements to receive a string payload, an InstitutionRangeTimeList, an
 * InstitutionWorkDateList or an ApiException.
 */
package com.selletor.app.view;

import com.selletor.app.entity.InstitutionRangeTimeList;
import com.selletor.app.entity.InstitutionWorkDateList;
import com.zhouyou.http.exception.ApiException;

public interface InoculationView {

    void showreservation(String data);

    void showInstitutionRangetime(InstitutionRangeTimeList data);

    void showInstitutionWorkdates(InstitutionWorkDateList data);

    void FailedError(ApiException e);
}
