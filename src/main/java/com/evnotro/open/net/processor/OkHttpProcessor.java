/*
 * Implements IHttpProcessor on a single OkHttpClient with 10-second connect, read and write
 * timeouts. get and getCache send GET requests with a query string, post sends a form body, and
 * postCache sends a JSON body with a User-Agent and an optional X-Token header. All four go
 * through enqueue, which runs the call asynchronously and posts the callback to the main looper.
 * Callers therefore get onSuccess with the raw body text or onFailed with a message, never on the
 * network thread.
 */
package com.evnotro.open.net.processor;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evnotro.common.utils.ContextUtil;
import com.evnotro.common.utils.SharedPreferencesUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.config.Constants;
import com.evnotro.open.net.ICallBack;
import com.evnotro.open.net.IHttpProcessor;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * okhttp3请求实现类（不做本地缓存），回调在主线程
 */
public class OkHttpProcessor implements IHttpProcessor {
    //日志标签
    private static final String TAG = "OkHttpProcessor";
    /**
     * The JSON media type with UTF-8 is used only for postCache bodies.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client is shared by every request, so its connection pool and dispatcher are reused.
     */
    private final OkHttpClient mOkHttpClient;
    //回调切换到主线程
    private final Handler myHandler = new Handler(Looper.getMainLooper());

    public OkHttpProcessor() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public void get(String url, Map<String, Object> params, ICallBack callBack) {
        // The URL is rebuilt with the params encoded as query parameters; see appendQuery.
        Request request = new Request.Builder().url(appendQuery(url, params)).get().build();
        enqueue(request, callBack);
    }

    @Override
    public void post(String url, Map<String, Object> params, ICallBack callBack) {
        Request request = new Request.Builder().url(url).post(appendBody(params)).build();
        enqueue(request, callBack);
    }

    /**
     * 不做缓存，与get相同
     */
    @Override
    public void getCache(String url, Map<String, String> params, boolean newCache, ICallBack callBack) {
        // HttpUrl.get throws IllegalArgumentException on a malformed URL, before any callback is
        // made.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(builder.build()).get().build(), callBack);
    }

    /**
     * JSON请求体，带X-Token；不做缓存
     */
    @Override
    public void postCache(String url, Map<String, Object> params, boolean newCache, ICallBack callBack) {
        String body;
        // When Constants.isSubmitList is set and params exist, the "listJsonStr" entry is sent as
        // the body exactly as given, so it must already be JSON text; other entries are ignored.
        if (Constants.isSubmitList && params != null) {
            body = (String) params.get("listJsonStr");
        } else {
            // Null params send "{}". Otherwise the map becomes a JSON object, so {page=1} is sent
            // as {"page":1}.
            body = params == null ? "{}" : new JSONObject(params).toString();
        }
        Request.Builder builder = new Request.Builder()
                .url(url)
                .addHeader("User-Agent", "Android")
                .post(RequestBody.create(JSON, body));
        String token = getToken();
        // The header is added only for a non-empty token, so a user who is not logged in sends no
        // X-Token.
        if (!StringUtil.isEmpty(token)) {
            builder.addHeader("X-Token", token);
        }
        Log.d(TAG, "请求- url==" + url + " params==" + body);
        enqueue(builder.build(), callBack);
    }

    /**
     * 保存的token；没有时使用登录后的临时全局token
     */
    private String getToken() {
        // The token stored in preferences takes priority, and Constants.tempToken is used only
        // when that value is empty.
        String token = SharedPreferencesUtil.getValString(ContextUtil.context, Constants.spLoginInfo, "token");
        if (StringUtil.isEmpty(token)) {
            token = Constants.tempToken;
        }
        return token;
    }

    private void enqueue(Request request, final ICallBack callBack) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: " + e);
                // Hitting any of the 10-second timeouts raises SocketTimeoutException and gives
                // the timeout message; other I/O errors give the connection message.
                if (e instanceof java.net.SocketTimeoutException) {
                    postFailed(callBack, "请求超时，请检查您的手机是否正常联网");
                } else {
                    postFailed(callBack, "网络连接错误，请检查您的手机是否正常联网");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully on OkHttp's worker thread before switching threads.
                // string() consumes and closes the body, so it can be read only once.
                final String result = response.body() == null ? "" : response.body().string();
                Log.d(TAG, "回复- code==" + response.code() + " result==" + result);
                // A non-2xx reply that still carries the JSON envelope is handed on like a success,
                // so its code and msg reach the caller.
                if (response.isSuccessful() || result.trim().startsWith("{")) {
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(result);
                        }
                    });
                } else {
                    // For example, a 502 reply with an HTML page reaches onFailed as 请求错误:502.
                    postFailed(callBack, "请求错误:" + response.code());
                }
            }
        });
    }

    private void postFailed(final ICallBack callBack, final String msg) {
        // Failures are also switched to the main looper, so both callbacks run on the UI thread.
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailed(msg);
            }
        });
    }

    //构建带查询参数的url
    private HttpUrl appendQuery(String url, Map<String, Object> params) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // A null value becomes an empty parameter, so {id=null} adds ?id=. Other values go
                // through toString.
                builder.addQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
            }
        }
        return builder.build();
    }

    //构建Request请求body,携带数据
    private RequestBody appendBody(Map<String, Object> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Form fields follow the same rule: null becomes "" and other values are
                // stringified with toString.
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
            }
        }
        return builder.build();
    }
}
