/*
 * Contract for a pluggable HTTP backend: plain and cached GET and POST, each reporting its outcome
 * through an ICallBack.
 */
package com.evnotro.open.net;

import java.util.Map;

/**
 *  所有网络请求顶层接口
 *
 */
public interface IHttpProcessor {
    void get(String url, Map<String,Object> params, ICallBack callBack);
    void post(String url, Map<String,Object> params, ICallBack callBack);
    void getCache(String url, Map<String,String> params, boolean newCache, ICallBack callBack);
    void postCache(String url, Map<String,Object> params, boolean newCache, ICallBack callBack);

}
