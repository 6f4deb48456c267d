/*
 * Backs an appointment booking flow through InoculationModel, passing each call the stored
 * Context. It fetches the available work dates for an institution and child, the time ranges for a
 * chosen date, and then makes the reservation from a JSON string. Each reply goes to its own
 * InoculationView method, and every failure goes to FailedError. The presenter does not enforce
 * that order; it only forwards arguments.
 */
package com.selletor.app.presenter;

import android.content.Context;

import com.selletor.app.entity.InstitutionRangeTimeList;
import com.selletor.app.entity.InstitutionWorkDateList;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.model.InoculationModel;
import com.selletor.app.model.impl.InoculationModelImpl;
import com.selletor.app.view.InoculationView;
import com.zhouyou.http.exception.ApiException;

public class InoculationPresenter extends BasePresenter {
    private InoculationView view;
    private Context mContext;
    private InoculationModel model;

    public InoculationPresenter(Context mContext, InoculationView view) {
        this.view = view;
        this.mContext = mContext;
        this.model = new InoculationModelImpl();
    }


    public void getInstitutionWorkdates(String InstitutionId, String childid) {
        model.getInstitutionWorkdates(mContext, InstitutionId, childid, new ICallBack<InstitutionWorkDateList>() {
            @Override
            public void onError(ApiException e) {
                view.FailedError(e);
            }

            @Override
            public void onSuccess(InstitutionWorkDateList institutionWorkDateList) {
                view.showInstitutionWorkdates(institutionWorkDateList);
            }
        });
    }

    /**
     * The parameter order here is workdate first and InstitutionId second, the reverse of
     * getInstitutionWorkdates, so callers must pass them in this order.
     */
    public void getInstitutionRangetime(String workdate ,String InstitutionId) {
        model.getInstitutionRangetime(mContext, workdate, InstitutionId, new ICallBack<InstitutionRangeTimeList>() {
            @Override
            public void onError(ApiException e) {
                view.FailedError(e);
            }
            @Override
            public void onSuccess(InstitutionRangeTimeList institutionRangeTimeList) {
                view.showInstitutionRangetime(institutionRangeTimeList);
            }
        });
    }
    /**
     * jsonString is forwarded as is. The presenter neither builds nor inspects the reservation
     * body.
     */
    public void reservation(String jsonString) {
        model.reservation(mContext, jsonString, new ICallBack<String>() {
            @Override
            public void onError(ApiException e) {
                view.FailedError(e);
            }
            @Override
            public void onSuccess(String s) {
                view.showreservation(s);
            }
        });
    }
}
