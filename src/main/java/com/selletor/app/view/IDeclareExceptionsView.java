/*
 * Callbacks a view implements for several request outcomes: string payloads, an uploaded file URL
 * with an int duration, and separate ApiException handlers.
 */
package com.selletor.app.view;

import com.zhouyou.http.exception.ApiException;

public interface IDeclareExceptionsView {

    void submitAefiProcess(String data);

    void submitAefiProcessError(ApiException e);

    void showFileUpload(String url, int duration);

    void FileUploadError(ApiException e);

    void FailedError(ApiException e);

    void showFactorSuccer(String data);

    void showHospitalSuccer(String data);

    void showRoutingCodeByName_RoutingVersion(String data);


    void showGenerateCode(String data);
}
