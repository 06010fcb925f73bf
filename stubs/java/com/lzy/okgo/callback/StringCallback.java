// Stand-in for OkGo 2.x's StringCallback: the reply body as text, answered on the main thread.
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

    /** response is null when the text comes from the cache */
    public abstract void onSuccess(String s, Call call, Response response);

    /** response is null when the network failed */
    public abstract void onError(Call call, Response response, Exception e);
}
