/*
 * Callbacks for a view that receives a VaccineList or an ApiException.
 */
package com.selletor.app.view;

import com.selletor.app.entity.VaccineList;
import com.zhouyou.http.exception.ApiException;

public interface ReservationRecordView {
    void showReservationReservenList(VaccineList vaccineList);

    void FailedError(ApiException e);
}
