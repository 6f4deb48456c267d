/*
 * Loads vaccine info records for a phone number through IDeclareModel, using the stored Context.
 * It hands either the typed list or the ApiException to IDeclareView. The model already delivers
 * List<VaccineInfoData>, so the presenter does no parsing.
 */
package com.selletor.app.presenter;

import android.content.Context;

import com.selletor.app.entity.VaccineInfoData;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.model.IDeclareModel;
import com.selletor.app.model.impl.IDeclareModelImpl;
import com.selletor.app.view.IDeclareView;
import com.zhouyou.http.exception.ApiException;

import java.util.List;

public class DeclarePresenter extends BasePresenter<IDeclareView> {
    private IDeclareModel model;
    private IDeclareView view;
    private Context mContext;

    public DeclarePresenter(Context context, IDeclareView view) {
        this.model = new IDeclareModelImpl();
        this.view = view;
        this.mContext = context;
    }

    /**
     * The phone value goes to the model unchanged, and view.onSuccess receives the list exactly as
     * the callback delivers it.
     */
    public void getDataFromServer(String phone) {
        model.getDataFromServer(mContext, phone, new ICallBack<List<VaccineInfoData>>() {
            @Override
            public void onError(ApiException e) {
                view.showFailedError(e);
            }

            @Override
            public void onSuccess(List<VaccineInfoData> vaccineInfo) {
                view.onSuccess(vaccineInfo);
            }
        });

    }
}
