/*
 * Callbacks a view implements to receive string results, image and file URLs, and ApiException
 * failures.
 */
package com.selletor.app.view;

import com.zhouyou.http.exception.ApiException;

public interface IDeclareApprovalView {


    void ActivityBynodeSuccess(String data);

    void ImageOnSuccess(String url);

    void FileOnSuccess(String url, String aString);

    void FailedError(ApiException e);

    void AefiActivity(String data);

}
