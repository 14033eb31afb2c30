/*
 * Stand-in for the okhttputils client: the outcome of a request, its response text or its
 * failure, called on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
