/*
 * Declares four asynchronous requests, each answering with a string through ICallBack: stored
 * images and files by path, and activity records by code.
 */
package com.selletor.app.model;

import android.content.Context;

import com.selletor.app.interfaces.ICallBack;

public interface IDeclareApprovalModel {
    void getImage(Context mContext, String path, ICallBack<String> iDataCallback);

    void getFile(Context mContext, String path, ICallBack<String> iDataCallback);

    void getActivityBynode(Context mContext, String liveId, ICallBack<String> iDataCallback);

    void getAefiActivity(Context mContext, String commitCode, ICallBack<String> iDataCallback);
}
