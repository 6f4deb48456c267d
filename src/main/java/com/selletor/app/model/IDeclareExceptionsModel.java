/*
 * Declares the requests behind the exception declaration flow: manufacturer and hospital lookups,
 * file upload, routing and code generation, and submitting a ProcessUpdateModel.
 */
package com.selletor.app.model;

import com.selletor.app.entity.ProcessUpdateModel;
import com.selletor.app.interfaces.FileUpLoadCallBack;
import com.selletor.app.interfaces.ICallBack;

public interface IDeclareExceptionsModel {
    void getFactor(String bact_code, ICallBack<String> callBack);

    void getHospital(String mCurrentZipCode, ICallBack<String> callBack);

    /**
     * The position is handed back with the response, so the caller can tell which of several
     * uploads finished.
     */
    void FileUpload(String url, String AreaCode, int position, FileUpLoadCallBack<String> callBack);

    void GetRoutingCodeByName_RoutingVersion(String RoutingName, ICallBack<String> callBack);

    /**
     * Takes no callback, because the implementation stores the result locally.
     */
    void getVaccine();

    void getGenerateCode(String AreaCode, ICallBack<String> callBack);

    void submitAefiProcess(ProcessUpdateModel ProcessUpdateModel, ICallBack<String> callBack);
}
