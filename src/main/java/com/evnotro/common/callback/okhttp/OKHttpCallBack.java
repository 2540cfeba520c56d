/*
 * Callback contract carrying only an integer result code and a message, with no payload.
 */
package com.evnotro.common.callback.okhttp;

public interface OKHttpCallBack {
    public void httpPostReselt(int code, String msg);
}
