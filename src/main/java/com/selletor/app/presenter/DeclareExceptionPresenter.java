/*
 * Drives an exception-declaration form through IDeclareExceptionsModel and passes results to
 * IDeclareExceptionsView. It looks up factors, hospitals, generated codes and routing codes,
 * uploads files and submits the process. Unlike most presenters here, it holds no Context, and the
 * model calls take only their own arguments. Failures of the lookups share FailedError, while
 * upload and submission report errors through their own view methods, so the view can handle them
 * separately. getVaccine passes no callback, so its outcome never flows back through this class.
 */
package com.selletor.app.presenter;

import com.selletor.app.entity.ProcessUpdateModel;
import com.selletor.app.interfaces.FileUpLoadCallBack;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.model.IDeclareExceptionsModel;
import com.selletor.app.model.impl.IDeclareExceptionsModelImpl;
import com.selletor.app.view.IDeclareExceptionsView;
import com.zhouyou.http.exception.ApiException;

public class DeclareExceptionPresenter extends BasePresenter<IDeclareExceptionsView> {
    private IDeclareExceptionsModel model;
    private IDeclareExceptionsView view;

    public DeclareExceptionPresenter(IDeclareExceptionsView view) {
        this.view = view;
        this.model = new IDeclareExceptionsModelImpl();
    }

    /**
     * No callback is given here, so whatever the model does with this request is not relayed to
     * the view by this presenter.
     */
    public void getVaccine() {
         model.getVaccine();
    }


    public void getFactor(String bact_code){
        model.getFactor(bact_code, new ICallBack<String>() {
            @Override
            public void onError(ApiException e) {
                view.FailedError(e);
            }
            @Override
            public void onSuccess(String s) {
                view.showFactorSuccer(s);
            }
        });
    }

    public void getHospital(String mCurrentZipCode) {

        model.getHospital(mCurrentZipCode, new ICallBack<String>() {
            @Override
            public void onError(ApiException e) {
                view.FailedError(e);
            }

            @Override
            public void onSuccess(String s) {
                view.showHospitalSuccer(s);
            }
        });

    }

    public void getGenerateCode(String AreaCode) {
        model.getGenerateCode(AreaCode, new ICallBack<String>() {
            @Override
            public void onError(ApiException e) {
                view.FailedError(e);
            }
            @Override
            public void onSuccess(String s) {
                view.showGenerateCode(s);
            }
        });
    }

    /**
     * The public name is shorter than the model method it calls. The result is shown through
     * showRoutingCodeByName_RoutingVersion, which matches the model's name.
     */
    public void GetRoutingCodeByName(String RoutingName) {
        model.GetRoutingCodeByName_RoutingVersion(RoutingName, new ICallBack<String>() {
            @Override
            public void onError(ApiException e) {
                view.FailedError(e);
            }
            @Override
            public void onSuccess(String s) {
                view.showRoutingCodeByName_RoutingVersion(s);
            }
        });
    }

    /**
     * The position goes to the model and comes back through FileUpLoadCallBack.onSuccess, so each
     * reply names the slot it was uploaded for. For example, an upload started with position 2
     * ends in showFileUpload(s, 2). Inside the callback, the position the model reports shadows
     * this parameter.
     */
    public void FileUpload(String url, String AreaCode, final int position) {
        model.FileUpload(url, AreaCode, position, new FileUpLoadCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                view.FileUploadError(e);
            }

            @Override
            public void onSuccess(String s, int position) {
                view.showFileUpload(s,position);
            }
        });
    }

    /**
     * A failed submission reaches submitAefiProcessError rather than the shared FailedError, so
     * the form can react to it on its own.
     */
    public void submitAefiProcess(ProcessUpdateModel ProcessUpdateModel) {
        model.submitAefiProcess(ProcessUpdateModel, new ICallBack<String>() {
            @Override
            public void onError(ApiException e) {
                view.submitAefiProcessError(e);
            }

            @Override
            public void onSuccess(String s) {
                view.submitAefiProcess(s);
            }
        });
    }
}
