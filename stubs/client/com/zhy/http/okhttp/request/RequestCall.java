/*
 * Stand-in for the okhttputils client: runs the request on okhttp3's threads and delivers the
 * outcome to the callback on the main thread.
 */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final HttpUrl url;

    public RequestCall(HttpUrl url) {
        this.url = url;
    }

    public void execute(final StringCallback callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        final Call call = utils.getOkHttpClient().newCall(new Request.Builder().url(url).build());
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, final IOException e) {
                deliverError(call, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed with code " + response.code());
                    }
                    final String body = response.body().string();
                    utils.getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            // The id passed to the callback is always 0 in this stub, which takes
                            // no request id. In okhttputils the callback gets the id that was set
                            // on the request builder.
                            callback.onResponse(body, 0);
                        }
                    });
                } catch (IOException e) {
                    deliverError(call, e);
                } finally {
                    response.close();
                }
            }

            private void deliverError(final Call call, final Exception e) {
                utils.getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e, 0);
                    }
                });
            }
        });
    }
}
