/* Part of the small working replacement for RxEasyHttp (library not served): POST, the params as a
   form body (multipart when files were put), or, after upJson(), the JSON as the body and the params
   in the query string. */
package com.zhouyou.http.request;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest<PostRequest> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private String json;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    @Override
    protected Request.Builder buildRequest(HttpUrl url, Map<String, String> params) {
        if (json != null) {
            HttpUrl.Builder u = url.newBuilder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                u.addQueryParameter(p.getKey(), p.getValue() == null ? "" : p.getValue());
            }
            return new Request.Builder().url(u.build()).post(RequestBody.create(JSON, json));
        }
        if (!files.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> p : params.entrySet()) {
                multipart.addFormDataPart(p.getKey(), p.getValue() == null ? "" : p.getValue());
            }
            for (Map.Entry<String, File> f : files.entrySet()) {
                // The ProgressResponseCallBack given with a file is never called here, because
                // each file is sent as a plain file body; RxEasyHttp instead wraps upload bodies
                // to report the bytes written.
                multipart.addFormDataPart(f.getKey(), f.getValue().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), f.getValue()));
            }
            return new Request.Builder().url(url).post(multipart.build());
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            form.add(p.getKey(), p.getValue() == null ? "" : p.getValue());
        }
        return new Request.Builder().url(url).post(form.build());
    }
}
