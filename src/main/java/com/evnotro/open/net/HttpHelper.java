/*
 * Lazily created singleton that forwards each request method unchanged to a processor supplied
 * through init. That processor sits in a static field, so init must run before any request; until
 * then every forwarding call throws NullPointerException.
 */
package com.evnotro.open.net;

import java.util.Map;

/**
 * <p>Description: 网络请求控制类</p>
 *
 */
public class HttpHelper implements IHttpProcessor {
    private static HttpHelper instance;
    private static IHttpProcessor mIHttpProcessor;
    private HttpHelper() {
    }

    public static HttpHelper getInstance() {
        if (instance == null) {
            instance = new HttpHelper();
        }
        return instance;
    }

    /**
     * The field is static, so this replaces the processor for every caller, and all later requests
     * go to the new one.
     */
    public void init(IHttpProcessor httpProcessor) {
        HttpHelper.mIHttpProcessor = httpProcessor;
    }

    /**
     * 异步无缓存-get--
     */
    @Override
    public void get(String url, Map<String,Object> params, ICallBack callBack) {
        mIHttpProcessor.get(url,params,callBack);
    }

    /**
     * 异步无缓存-post--
     */
    @Override
    public void post(String url, Map<String,Object> params, ICallBack callBack) {
        mIHttpProcessor.post(url,params,callBack);
    }

    /**
     * 异步有缓存-get--
     */
    @Override
    public void getCache(String url, Map<String,String> params, boolean newCache, ICallBack callBack) {
        // Unlike the other three calls, getCache takes string-valued params.
        mIHttpProcessor.getCache(url,params,newCache,callBack);
    }
    /**
     * 异步有缓存-post--
     */
    @Override
    public void postCache(String url, Map<String,Object> params, boolean newCache, ICallBack callBack) {
        mIHttpProcessor.postCache(url,params,newCache,callBack);
    }

}
