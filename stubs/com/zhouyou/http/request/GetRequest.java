/* Part of the small working replacement for RxEasyHttp (library not served): GET, the params go in
   the query string. */
package com.zhouyou.http.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder buildRequest(HttpUrl url, Map<String, String> params) {
        HttpUrl.Builder u = url.newBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            u.addQueryParameter(p.getKey(), p.getValue() == null ? "" : p.getValue());
        }
        return new Request.Builder().url(u.build()).get();
    }
}
