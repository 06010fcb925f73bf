// Stand-in for OkGo 2.x's BaseRequest: collects the parameters, sends the call with OkHttp and
// answers the callback on the main thread; REQUEST_FAILED_READ_CACHE answers a failed call with
// the last good reply of the same request (kept in memory).
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Replies are held only in this map and are lost when the process ends, unlike OkGo, which
     * keeps its cache in a database on the device.
     */
    private static final Map<String, String> CACHE = new ConcurrentHashMap<>();

    protected final String mUrl;
    protected final Map<String, String> mParams = new LinkedHashMap<>();
    private CacheMode mCacheMode;

    BaseRequest(String url) {
        mUrl = url;
    }

    /** null keys or values are left out, a repeated key replaces the earlier value */
    public BaseRequest params(String key, String value) {
        if (key != null && value != null) {
            mParams.put(key, value);
        }
        return this;
    }

    public BaseRequest cacheMode(CacheMode cacheMode) {
        mCacheMode = cacheMode;
        return this;
    }

    abstract Request build();

    String cacheKey() {
        return mUrl + mParams;
    }

    public void execute(final StringCallback callback) {
        final String key = cacheKey();
        final Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(build()).enqueue(new Callback() {
            @Override
            public void onResponse(final Call call, final Response response) {
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    onFailed(call, response, e);
                    return;
                }
                if (!response.isSuccessful()) {
                    onFailed(call, response, new IOException("HTTP " + response.code() + " " + mUrl));
                    return;
                }
                CACHE.put(key, body);
                final String json = body;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(json, call, response);
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                onFailed(call, null, e);
            }

            private void onFailed(final Call call, final Response response, final Exception e) {
                final String cached = mCacheMode == CacheMode.REQUEST_FAILED_READ_CACHE ? CACHE.get(key) : null;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cached != null) {
                            callback.onSuccess(cached, call, null);
                        } else {
                            callback.onError(call, response, e);
                        }
                    }
                });
            }
        });
    }
}
