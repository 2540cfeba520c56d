package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Stand-in for com.zhy:okhttputils (not served by any registry here): only the members this app calls.
 * A form POST; the app adds no parameters, so the form body is empty.
 */
public class PostFormBuilder {
    private String url;

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestCall build() {
        Request request = new Request.Builder()
                .url(url)
                .post(new FormBody.Builder().build())
                .build();
        return new RequestCall(request);
    }
}
