package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/**
 * Stand-in for com.zhy:okhttputils (not served by any registry here): only the members this app calls.
 * Receives a request's outcome on the main thread: the body as a string, or the error.
 */
public abstract class StringCallback {

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);
}
