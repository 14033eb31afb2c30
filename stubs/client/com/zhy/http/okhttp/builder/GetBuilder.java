/*
 * Stand-in for the okhttputils client: a GET request with query parameters.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;

public class GetBuilder {
    private String url;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    /** The URL as written, with the parameters added to its query. */
    public RequestCall build() {
        HttpUrl written = HttpUrl.get(url);
        HttpUrl.Builder builder = written.newBuilder();
        if ("".equals(written.encodedQuery())) {
            builder.encodedQuery(null); // a URL written to end in "?"
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        return new RequestCall(builder.build());
    }
}
