/*
 * Loads a child's reservation records through ReservationRecordModel using the stored Context. It
 * sends the resulting VaccineList to ReservationRecordView, or the ApiException to FailedError,
 * with no other processing.
 */
package com.selletor.app.presenter;

import android.content.Context;

import com.selletor.app.entity.VaccineList;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.model.ReservationRecordModel;
import com.selletor.app.model.impl.ReservationRecordModelImpl;
import com.selletor.app.view.ReservationRecordView;
import com.zhouyou.http.exception.ApiException;

public class ReservationRecordPresenter extends BasePresenter {
    private ReservationRecordView view;
    private Context mContext;
    private ReservationRecordModel model;

    public ReservationRecordPresenter(Context mContext, ReservationRecordView view) {
        this.view = view;
        this.mContext = mContext;
        this.model = new ReservationRecordModelImpl();
    }

    /**
     * childid is the only input. The VaccineList arrives from the model already typed and is
     * passed to the view unchanged.
     */
    public void getReservationReservenList(String childid) {
        model.getReservationReservenList(mContext, childid, new ICallBack<VaccineList>() {
            @Override
            public void onError(ApiException e) {
                view.FailedError(e);
            }

            @Override
            public void onSuccess(VaccineList list) {
                view.showReservationReservenList(list);
            }
        });

    }
}
