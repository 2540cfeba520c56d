/*
 * Implements the request contract on top of xUtils3 and posts each library reply back through a
 * Handler. That Handler was built with the no-arg constructor, so callbacks run on the Looper of
 * the thread that created the processor. The cached POST path holds most of the logic. It fails
 * fast within 5 seconds of a recorded network failure and picks a token from memory, shared
 * preferences or Constants.tempToken. It sends params as a JSON body and turns error text
 * containing 500 into a success carrying the embedded JSON. The token, the failure time and the
 * login-expired flag are static or global, so they are shared by all instances and with
 * HttpCallback.
 */
package com.evnotro.open.net.processor;

import android.os.Handler;
import android.util.Log;

import com.evnotro.common.utils.ContextUtil;
import com.evnotro.common.utils.NetUtil;
import com.evnotro.common.utils.SharedPreferencesUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.config.Constants;
import com.evnotro.open.net.ICallBack;
import com.evnotro.open.net.IHttpProcessor;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * xutils3请求实现类
 *
 */
public class Xutils3Processor implements IHttpProcessor {
    //日志标签
    private final String TAG="Xutils3Processor";
    //发送后回调
    private Handler myHandler=new Handler();
    //存储用户信息，token令牌
    private static volatile String  token="";
    // 网络失败后不允许通信的时长 (毫秒)
    private static final int FAST_CLICK_DELAY_TIME = 5000;
    // 上一次网络失败的时间
    private static long lastClickTime;

    /*=======================================请求无缓存数据===================================================================*/
    //获取请求方式 - 无缓存
    @Override
    public void get(String url, Map<String,Object> params, final ICallBack callBack) {
        // Entries become URL query parameters; null or empty params send the bare URL.
        final RequestParams requestParams = new RequestParams(url);
        if(params!=null && !params.isEmpty()){
            for(Map.Entry<String,Object> entry:params.entrySet()){
                requestParams.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }
        x.http().get(requestParams, new Callback.CommonCallback<String>(){
            @Override
            public void onSuccess(final String result) {
                Log.d(TAG,"onSuccess result=="+result);
                // Re-posting through myHandler moves the ICallBack call off the library's callback
                // thread onto the Handler's thread.
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(result);
                    }
                });
            }
            @Override
            public void onError(final Throwable ex, boolean isOnCallback) {
                Log.d(TAG,"onError ex=="+ex.getMessage());
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The failure text is the fixed prefix plus the exception message, which
                        // may read null when the exception carries none.
                        callBack.onFailed("请求错误:"+ex.getMessage());
                    }
                });

            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Cancellation is only logged, so callBack receives neither success nor failure
                // and a caller waiting on a reply is never told.
                Log.d(TAG,"onCancelled cex=="+cex.getMessage());
            }
            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void post(String url, Map<String,Object> params, final ICallBack callBack){
        RequestParams requestParams = new RequestParams(url);
        if(params!=null && !params.isEmpty()){
            for(Map.Entry<String,Object> entry:params.entrySet()){
                // Unlike get, entries go into the request body as body parameters instead of the
                // query string.
                requestParams.addBodyParameter(entry.getKey(),entry.getValue());
            }
        }
        x.http().post(requestParams, new Callback.CommonCallback<String>(){
            @Override
            public void onSuccess(final String result) {
                Log.d(TAG,"onSuccess result=="+result);
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(result);
                    }
                });
            }
            @Override
            public void onError(final Throwable ex, boolean isOnCallback) {
                Log.d(TAG,"onError ex=="+ex.getMessage());
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailed("请求错误:"+ex.getMessage());
                    }
                });
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.d(TAG,"onCancelled cex=="+cex.getMessage());
            }
            @Override
            public void onFinished() {
            }
        });
    }

    /*====================================请求有缓存数据====================================================================*/
    @Override
    public void getCache(String url, Map<String,String> params,final boolean newCache, final ICallBack callBack) {
        final RequestParams requestParams = new RequestParams(url);
        if(params!=null && !params.isEmpty()){
            for(Map.Entry<String,String> entry:params.entrySet()){
                requestParams.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }
        // CacheCallback adds onCache, through which xUtils3 offers a stored reply before the
        // network one.
        x.http().get(requestParams,new Callback.CacheCallback<String>(){
            @Override
            public void onSuccess(final String result) {
                Log.d(TAG,"onSuccess result=="+result);
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(result);
                    }
                });
            }
            @Override
            public void onError(final Throwable ex, boolean isOnCallback) {
                Log.d(TAG,"onError ex=="+ex.getMessage());
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailed("请求错误:"+ex.getMessage());
                    }
                });
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.d(TAG,"onCancelled cex=="+cex.getMessage());
            }
            @Override
            public boolean onCache(String result) {
                // When newCache is true, a cached value is delivered and the network reply is
                // skipped; when false, the request goes on to the server.
                if(newCache){
                    Log.d(TAG,"onSuccess result=="+result);
                    //此处处理Log,提示是否命中缓存
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(result);
                    }
                });
                }
                return newCache;
            }
            @Override
            public void onFinished() {

            }
        });


    }

    @Override
    public void postCache(String url, Map<String,Object> params,final boolean newCache, final ICallBack callBack) {
        final RequestParams requestParams = new RequestParams(url);

        // Fail-fast guard: once a ConnectException or TimeoutException has cleared isNetConnectOK,
        // requests within 5000 ms of that failure are refused without a request. Example: a
        // failure at t=10000 and a call at t=13000 give 3000 < 5000, so the call is refused; at
        // t=16000 the guard lets it through.
        if(!Constants.isNetConnectOK && isFastClick()){
            Log.e(TAG, "isFastClick 网络连接错误");
            // These early failures call callBack directly on the caller's thread, not through
            // myHandler.
            callBack.onFailed("网络连接错误，请检查您的手机是否正常联网");
            return;
        }
        // A live connectivity check through NetUtil follows; it also fails at once without sending
        // anything.
        if(!NetUtil.isNetConnect(ContextUtil.context)){
            Log.e(TAG, "网络连接错误");
            callBack.onFailed("网络连接错误，请检查您的手机是否正常联网");
            return;
        }
        //设置缓存数据的过期时间（最大读取时间）
        if(!newCache){
            requestParams.setCacheMaxAge(0);//0不会命中缓存，即有新数据
        }else{
            requestParams.setCacheMaxAge(1000);//1000毫秒内读取本地缓存
        }
        requestParams.addHeader("User-Agent","Android");
        // The JSON content type matches the body, which is built below as a JSON string.
        requestParams.addHeader("Content-Type", "application/json");

        // Token resolution starts from the static in-memory token and reads the value stored under
        // key token in the login preferences only when that is empty.
        if(StringUtil.isEmpty(token)){
            token= SharedPreferencesUtil.getValString(ContextUtil.context, Constants.spLoginInfo,"token");
        }
        // After HttpCallback has seen code -2, this request uses Constants.tempToken when it is
        // set and otherwise rereads the stored token. It then lowers the flag under loginlock, so
        // a later -2 reply can raise it again and be delivered.
        if(Constants.isLoginExpire){
            if(!StringUtil.isEmpty(Constants.tempToken)){
                token=Constants.tempToken;
                Log.e(TAG, "出现登录过期，目前用的是临时全局token。");
            }else{
                token= SharedPreferencesUtil.getValString(ContextUtil.context, Constants.spLoginInfo,"token");
            }
            synchronized (Constants.loginlock){
                Constants.isLoginExpire=false;
            }
        }
        // An empty token means no X-Token header is sent at all.
        if(!StringUtil.isEmpty(token)){
            requestParams.addHeader("X-Token", token);
        }

        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(new JSONObject(params).toString());

        // When the global isSubmitList flag is set, the JSON body is replaced by the raw string
        // under listJsonStr, so the other params are not sent in the body.
        if(Constants.isSubmitList){
            requestParams.setBodyContent((String) params.get("listJsonStr"));
        }
        Log.e(TAG, "请求- params=="+requestParams.toString());

        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                Log.e(TAG, "回复- onSuccess result=="+result);
                // An empty network reply is dropped, and callBack gets neither success nor
                // failure.
                if(StringUtil.isEmpty(result)){
                    return;
                }
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(result);
                    }
                });
            }
            @Override
            public void onError(final Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError ex=="+ex.getMessage());
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The exception's toString text drives the outcome. The checks run in
                        // order, and the first match returns.
                        try {
                            if(ex!=null){
                                String exMsg=ex.toString();
                                Log.e(TAG,"exMsg=="+exMsg);
                                // A token rejection sets the in-memory token to null, and the
                                // error still falls through to the checks below.
                                if (exMsg.contains("Token不合法")) {
                                    token=null;
                                }
                                // Any text containing 500, not only an HTTP status, is treated as
                                // a server reply. The span from the first { to the first } is cut
                                // out and passed to onSuccess, so a JSON-parsing callback such as
                                // HttpCallback still sees the server's code. Example: text ending
                                // in {"code":-2} yields that object. A nested object ends the cut
                                // at its own closing brace, and a missing brace throws into the
                                // catch below.
                                if(exMsg.contains("500")){//后台
                                    String jsonSubstr=exMsg.substring(exMsg.indexOf("{"), exMsg.indexOf("}")+1);
                                    System.out.println("jieguo3=="+jsonSubstr);
                                    callBack.onSuccess(StringUtil.parseStr(jsonSubstr));
                                    return;
                                }
                                // Connection and timeout failures both mark the network as down
                                // and stamp lastClickTime, which arms the 5-second guard at the
                                // top of postCache.
                                if(exMsg.startsWith("java.net.ConnectException")){
                                    Constants.isNetConnectOK=false;
                                    lastClickTime = System.currentTimeMillis();
                                    callBack.onFailed("网络连接错误，请检查您的手机是否正常联网");
                                    return;
                                }
                                if(exMsg.startsWith("java.net.TimeoutException")){
                                    Constants.isNetConnectOK=false;
                                    lastClickTime = System.currentTimeMillis();
                                    callBack.onFailed("请求超时，请检查您的手机是否正常联网");
                                    return;
                                }
                                // Any other non-empty message is reported with the same timeout
                                // text rather than the exception's own text.
                                if(!StringUtil.isEmpty(exMsg)){
                                    callBack.onFailed("请求超时，请检查您的手机是否正常联网");
                                    return;
                                }
                                if(!StringUtil.isEmpty(exMsg)){
                                    callBack.onFailed(exMsg);
                                }
                            }
                        } catch (Exception e) {
                            callBack.onFailed("网络连接错误，请检查您的手机是否正常联网");
                            return;
                        }
                    }
                });
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.d(TAG, "onCancelled cex=="+cex.getMessage());
            }
            @Override
            public boolean onCache(String result) {
                // With newCache true, a non-null cached reply is posted to onSuccess, and
                // returning true stops the network reply from being delivered as well. With
                // newCache false, nothing is posted and the request continues to the server.
                boolean canUseResult=newCache;
                if(canUseResult){
                    if(result!=null){
                        Log.e(TAG, "回复(命中缓存)- onCache onSuccess result=="+result);
                        //此处处理Log,提示是否命中缓存
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(result);
                            }
                        });
                    }
                }
                return canUseResult;
            }
            @Override
            public void onFinished() {
            }
        });
    }




    //构建Request请求body,携带数据
    private RequestBody appendBody(Map<String,Object> params) {
        // Builds an okhttp form body from params; a null or empty map yields an empty body. Values
        // go through toString, so a null value throws NullPointerException, and keys must be
        // Strings.
        FormBody.Builder builder = new FormBody.Builder();
        if (params == null || params.isEmpty()) {
            return builder.build();
        } else {
            for (Map.Entry entry : params.entrySet()) {
                builder.add((String) entry.getKey(), entry.getValue().toString());
            }
            return builder.build();
        }
    }

    /**
     * Clears both the in-memory token and the stored one, so the next postCache finds no token in
     * preferences either.
     */
    public static void clearToken(){
        token="";
        SharedPreferencesUtil.saveString(ContextUtil.context, Constants.spLoginInfo,"token","");
    }
    /**
     * 判断距上次网络失败是否不足FAST_CLICK_DELAY_TIME
     *
     * @return
     */
    private static boolean isFastClick() {
        // True while fewer than 5000 ms have passed since the last connection or timeout failure.
        // lastClickTime starts at 0, so before any such failure the difference is the whole
        // current time and this returns false.
        long time = System.currentTimeMillis();
        if ((time - lastClickTime) < FAST_CLICK_DELAY_TIME) {
            return true;
        }
        return false;
    }
}
