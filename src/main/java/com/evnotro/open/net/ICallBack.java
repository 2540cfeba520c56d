package com.evnotro.open.net;

/**
 *  所有网络请求，回调接口
 *
 */
public interface ICallBack {
    /**
     * 回调函数：内网请求返回的字符串
     * @param result 回传的字符串
     */
    void onSuccess(String result);
    /**
     * 回调函数：内网请求返回的状态
     * @param message 回传的失败状态
     */
    void onFailed(String message);
}
