/*
 * Relays four requests for a declaration-approval screen from IDeclareApprovalView to
 * IDeclareApprovalModel: an image, a file, the activity by node and the activity for an AEFI code.
 * Each call passes the Context given at construction. Every failure goes to the single view method
 * FailedError, while each success reaches its own view method. The presenter keeps no state beyond
 * the view, model and Context, so it needs its methods called in no particular order.
 */
package com.selletor.app.presenter;

import android.content.Context;

import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.model.IDeclareApprovalModel;
import com.selletor.app.model.impl.IDeclareApprovalModelImpl;
import com.selletor.app.view.IDeclareApprovalView;
import com.zhouyou.http.exception.ApiException;

public class DeclareApprovalPresenter extends BasePresenter<IDeclareApprovalView> {
    private IDeclareApprovalView view;
    private IDeclareApprovalModel model;
    private Context mContext;
    public DeclareApprovalPresenter(Context context,IDeclareApprovalView view) {
        this.view = view;
        this.mContext = context;
        this.model = new IDeclareApprovalModelImpl();
    }
    public void getImage(String url){
        model.getImage(mContext, url, new ICallBack<String>() {
            @Override
            public void onError(ApiException e) {
                view.FailedError(e);
            }
            @Override
            public void onSuccess(String s) {
                view.ImageOnSuccess(s);
            }
        });
    }
    /**
     * url is final so the anonymous callback can capture it. FileOnSuccess receives url alongside
     * the result, so the view can match each reply to the file it asked for.
     */
    public void getFile(final String url){
        model.getFile(mContext, url, new ICallBack<String>() {
            @Override
            public void onError(ApiException e) {
                view.FailedError(e);
            }
            @Override
            public void onSuccess(String s) {
                view.FileOnSuccess(s,url);
            }
        });
    }
    public void getActivityBynode(String AefiCode) {
        model.getActivityBynode(mContext, AefiCode, new ICallBack<String>() {
            @Override
            public void onError(ApiException e) {
                view.FailedError(e);
            }
            @Override
            public void onSuccess(String s) {
                view.ActivityBynodeSuccess(s);
            }
        });
    }
    /**
     * This takes the same AefiCode as getActivityBynode but calls a different model method, and
     * its success reaches AefiActivity instead of ActivityBynodeSuccess.
     */
    public void getAefiActivity(String AefiCode){
        model.getAefiActivity(mContext, AefiCode, new ICallBack<String>() {
            @Override
            public void onError(ApiException e) {
                view.FailedError(e);
            }
            @Override
            public void onSuccess(String s) {
                view.AefiActivity(s);
            }
        });
    }
}
