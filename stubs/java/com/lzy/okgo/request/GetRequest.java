// Stand-in for OkGo 2.x's GetRequest: the parameters go into the query string.
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest extends BaseRequest {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    Request build() {
        HttpUrl.Builder url = HttpUrl.get(mUrl).newBuilder();
        for (Map.Entry<String, String> e : mParams.entrySet()) {
            url.addQueryParameter(e.getKey(), e.getValue());
        }
        return new Request.Builder().url(url.build()).build();
    }
}
