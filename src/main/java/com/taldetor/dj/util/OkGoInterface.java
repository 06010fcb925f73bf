/*
 * Callbacks for OkGoUtil requests: accepted reply with raw JSON, server-reported failure message,
 * or transport error.
 */
package com.taldetor.dj.util;

import okhttp3.Call;
import okhttp3.Response;

public interface OkGoInterface {
    void onSuccess(String json,Call call, Response response);
    void onException(String msg);
    void onError(Call call, Response response, Exception e);
}
