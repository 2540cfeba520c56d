/*
 * Reports app events and errors to a collection server, but only after a remote switch allows it.
 * initCollect posts to the state URL. Only a reply whose nested data.state is "1" sets
 * isOpenCollect, creates the single-thread executor and sends a launch event. Each send path
 * checks isOpenCollect, builds a JSON body and queues the OkHttpUtils post on that executor.
 * sendEvent's body holds device, user and event fields, while the external variants send the
 * caller's string. All three send paths share current_err, and more than max_err_times failures
 * turns the switch back off.
 */
package com.evnotro.common.utils.datacollect;

import android.os.Build;
import android.util.Log;

import com.evnotro.common.callback.okhttp.OKHttpCallBack;
import com.evnotro.common.enums.URLEnumCollect;
import com.evnotro.common.utils.ContextUtil;
import com.evnotro.common.utils.PhoneUtil;
import com.evnotro.common.utils.SharedPreferencesUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.config.Constants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据采集
 */
public class DataCollectNetUtil {
    /**
     * 判断是否需要打开，数据采集功能
     */
    private static boolean isOpenCollect = false;
    /**
     * 用户登录后，本地缓存的用户名
     */
    private static final String userName = SharedPreferencesUtil.getValString(ContextUtil.context, Constants.spLoginInfo, "phoneNo");
    /**
     * app 的版本
     */
    private static final String appVersion = PhoneUtil.getVersionNumber(ContextUtil.context) + "";
    /**
     * 更新中获取的版本
     */
    public static String appVersionNew = appVersion;

    /**
     * 固定值Android
     */
    private static final String opSystem = "Android";
    /**
     * 系统版本
     */
    private static final String opSystemVersion = opSystem + Build.VERSION.RELEASE;
    /**
     * 手机类型
     */
    private static final String phoneInfo = Build.BRAND + " " + Build.MODEL;

    /**
     * Stays null until the switch reply says "1". Every method that queues work here checks
     * isOpenCollect first, and that flag is only set true right before this executor is created.
     * Its single thread runs queued posts one at a time, in the order they were submitted.
     */
    private static ExecutorService singleThreadExecutor;
    private final int req_retry_times = 0;
    /**
     * Time of the last type-2 event that was let through. It starts at 0, so the first such event
     * always passes the throttle.
     */
    private static long lastClickTime;
    /**
     * 连接超时
     */
    private static final int ConnTimeOut_MS = 1500;
    /**
     * 读取超时
     */
    private static final int ReadTimeOut_MS = 1500;
    /**
     * 写入超时
     */
    private static final int WriteTimeOut_MS = 1500;
    /**
     * 快速点击控制时间
     */
    private static final int FAST_CLICK_DELAY_TIME = 20;

    /**
     * 允许异常发生的最大值
     */
    private static final int max_err_times = 30;
    /**
     * 当前错误次数
     */
    private static int current_err = 0;
    private static final String TAG = "DataCollect";

    /**
     * No event is sent until the state request's reply arrives and carries state "1".
     */
    public static void initCollect() {
        gotoOpenCollect();
    }

    /**
     * 获取是否开启数据采集
     */
    private static void gotoOpenCollect() {
        // onError only logs, so a failed switch request leaves the flag as it was, which is false
        // on the first call.
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                if (Constants.printCollectLog) {
                    Log.e(TAG, "onError: " + e.getMessage());
                }
            }

            @Override
            public void onResponse(String response) {
                if (Constants.printCollectLog) {
                    Log.e(TAG, "onResponse: " + response);
                }
                try {
                    // The reply's data field may hold a JSON object or a string of one. getString
                    // returns either as text, which is then parsed again to reach state.
                    JSONObject jsonObject = new JSONObject(response);
                    String data = jsonObject.getString("data").trim();
                    JSONObject json = new JSONObject(data);
                    String state = json.getString("state").trim();
                    // Any value other than "1", after trimming, closes the switch. A missing field
                    // or malformed reply throws instead and lands in the catch, which leaves the
                    // flag unchanged.
                    if (state.equals("1")) {
                        isOpenCollect = true;
                        // A new executor is created on each opening reply, so calling initCollect
                        // again replaces the previous one.
                        singleThreadExecutor = Executors.newSingleThreadExecutor();
                        Log.e(TAG, "数据采集开关，已打开！");
                        //启动日志采集
                        sendEvent(1, "启动", 11, "", "", "");
                    } else {
                        Log.e(TAG, "数据采集开关，已关闭！");
                        isOpenCollect = false;
                    }
                } catch (Exception e) {
                    if (Constants.printCollectLog) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
        };

        // Posts to the state URL with no body. It uses the same 1500 ms connect, read and write
        // timeouts as the event posts.
        okhttpUtilSendPost(URLEnumCollect.state.getUrl(), stringCallback);
    }

    /**
     * 快速点击
     *
     * @return 距上次记录的时间小于间隔时返回true
     */
    private static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        long delTime = curClickTime - lastClickTime;
        // Example: with lastClickTime 1000, a call at 1015 gives 15 < 20, so it returns true and
        // lastClickTime stays 1000. A call at 1025 gives 25, returns false and moves lastClickTime
        // to 1025. Rejected calls do not push the window forward.
        if (delTime < FAST_CLICK_DELAY_TIME) {
            return true;
        } else {
            lastClickTime = curClickTime;
            return false;
        }

    }

    /**
     * 发送数据采集
     *
     * @param type     请求地址类型
     * @param name     事件名称: 用一个名称来表示事件的意义
     * @param subEvent 子编号:1001,1002事件逐个累加
     * @param errMsg   描述: 采集事件的描述，往往就是代码异常的描述
     * @param url      请求URL：触发请求的url
     * @param labelJson json格式的事件标签,可以把事件属性相关的key-value放
     */
    public static void sendEvent(int type, String name, int subEvent, String errMsg, String url, String labelJson) {
        // Only type 2 is throttled; type-1 events, such as the launch event, are never dropped
        // here.
        if (type == 2 && isFastClick()) {
            if (Constants.printCollectLog) {
                Log.e(TAG, "[异常采集发送] 太快了，未上报！--->\n" + "type==" + type + ",name==" + name + ",subEvent==" + subEvent + ",errMsg==" + errMsg + ",url==" + url + ",labelJson==" + labelJson + "\n");
            }
            return;
        }
        if (Constants.printCollectLog) {
            Log.e(TAG, "[异常采集发送] type==" + type + ",name==" + name + ",subEvent==" + subEvent + ",errMsg==" + errMsg + ",url==" + url + ",labelJson==" + labelJson + "\n");
        }
        // Type 1 posts to the all URL and type 2 to the page URL. Any other type is only logged
        // and nothing is sent. Both branches go through sendPost, which drops the event while the
        // switch is closed.
        if (type == 1) {
            String path = URLEnumCollect.all.getUrl();
            sendPost(path, name, subEvent, errMsg, url, labelJson);
        } else if (type == 2) {
            String path = URLEnumCollect.page.getUrl();
            sendPost(path, name, subEvent, errMsg, url, labelJson);
        }
    }

    /**
     * 发送 普通的 http  post请求，结果通过回调返回
     *
     * @param name           名称标记
     * @param url            请求地址
     * @param jsonParamString 请求参数
     * @param okHttpCallBack 自定义 回调函数
     */
    public static void sendPostExternalWithCallBack(final String name, final String url, final String jsonParamString, final OKHttpCallBack okHttpCallBack) {
        // With the switch closed, the callback is answered at once with code 1 and the literal
        // text "response". That is the same code onResponse uses, so callers take their success
        // path. Code 0 marks a failure.
        if (!isOpenCollect) {
            okHttpCallBack.httpPostReselt(1, "response");
            return;
        }
        // This log is written regardless of Constants.printCollectLog.
        Log.e(TAG, "sendPostExternal： name==" + name + " ,url==" + url);
        StringCallback stringCallback = new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                //请求失败
                okHttpCallBack.httpPostReselt(0, e.getMessage());
                if (Constants.printCollectLog) {
                    Log.e(TAG, "onError: " + e.getMessage());
                }
                // The failure counter is shared with sendPostExternal and sendPost and is not
                // reset anywhere in this class. So the 31st failure across all of them closes the
                // switch, and only a new opening reply to initCollect sets it true again.
                current_err += 1;
                if (current_err > max_err_times) {
                    isOpenCollect = false;
                }
            }

            @Override
            public void onResponse(String s) {
                //请求成功
                if (Constants.printCollectLog) {
                    Log.e(TAG, "[sendPostExternal 返回] name==" + name + ",url==" + url + "  onResponse: " + s);

                }
                okHttpCallBack.httpPostReselt(1, s);
            }
        };
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the executor thread. An exception thrown while building the request
                    // is reported as code 0 but does not count toward current_err.
                    okhttpUtilSendPostWithJsonParam2(url, stringCallback, jsonParamString);
                } catch (Exception e) {
                    okHttpCallBack.httpPostReselt(0, e.getMessage());
                    if (Constants.printCollectLog) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
        };
        // Requests from all send methods queue on this one thread in submission order.
        singleThreadExecutor.execute(runnable);
    }

    /**
     * 发送普通的http  post请求，无回调
     *
     * @param name           名称标记
     * @param url            请求地址
     * @param jsonParamString 请求参数
     */
    public static void sendPostExternal(final String name, final String url, final String jsonParamString) {
        // Follows the same flow as sendPostExternalWithCallBack but with no caller callback, so a
        // closed switch drops the request without any report.
        if (!isOpenCollect) {
            return;
        }
        Log.e(TAG, "sendPostExternal： name==" + name + " ,url==" + url);
        StringCallback stringCallback = new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                //请求失败
                if (Constants.printCollectLog) {
                    Log.e(TAG, "onError: " + e.getMessage());
                }
                // Counts toward the shared max_err_times limit, as in the other send paths.
                current_err += 1;
                if (current_err > max_err_times) {
                    isOpenCollect = false;
                }
            }

            @Override
            public void onResponse(String s) {
                //请求成功
                if (Constants.printCollectLog) {
                    Log.e(TAG, "[sendPostExternal 返回] name==" + name + ",url==" + url + "  onResponse: " + s);
                }
            }
        };
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    okhttpUtilSendPostWithJsonParam2(url, stringCallback, jsonParamString);
                } catch (Exception e) {
                    if (Constants.printCollectLog) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
        };
        singleThreadExecutor.execute(runnable);
    }

    /**
     * 发送数据采集的post请求
     *
     * @param path     请求地址
     * @param name     事件名称
     * @param subEvent 子编号
     * @param errMsg   错误信息
     * @param url      请求地址
     * @param labelJson 标签
     */
    private static void sendPost(final String path, final String name, final int subEvent, final String errMsg, final String url, final String labelJson) {

        // Checked here because sendEvent itself does not look at the switch.
        if (!isOpenCollect) {
            return;
        }
        StringCallback stringCallback = new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                //请求失败
                if (Constants.printCollectLog) {
                    Log.e(TAG, "onError: " + e.getMessage());

                }
                // A failed event post counts toward the shared limit, just like the external
                // posts.
                current_err += 1;
                if (current_err > max_err_times) {
                    isOpenCollect = false;
                }
            }

            @Override
            public void onResponse(String s) {
                //请求成功
                if (Constants.printCollectLog) {
                    Log.e(TAG, "[异常采集返回] name==" + name + ",subEvent==" + subEvent + "  onResponse: " + s);
                }
            }
        };
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The body is built inside the runnable. The cached user name and the one-shot
                    // isNewUserName override are therefore read when the executor runs the task,
                    // not when sendEvent was called.
                    okhttpUtilSendPostWithJsonParam(path, stringCallback, name, subEvent, errMsg, url, labelJson);
                } catch (Exception e) {
                    if (Constants.printCollectLog) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
        };
        singleThreadExecutor.execute(runnable);
    }

    /**
     * 发送普通的post请求
     *
     * @param path        请求地址
     * @param stringCallback 请求结果
     */
    private static synchronized void okhttpUtilSendPostWithJsonParam(final String path, StringCallback stringCallback, final String name, final int subEvent, final String errMsg, final String url, final String labelJson) {
        // The class lock of this static synchronized method also covers the read-and-clear of
        // isNewUserName in getParmString.
        String parmString = getParmString(name, subEvent, errMsg, url, labelJson);
        // Sends the body as UTF-8 application/json with 1500 ms connect, read and write timeouts.
        // The outcome is delivered to the given callback.
        OkHttpUtils
                .postString()
                .url(path)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(parmString)
                .build()
                .connTimeOut(ConnTimeOut_MS)
                .readTimeOut(ReadTimeOut_MS)
                .writeTimeOut(WriteTimeOut_MS)
                .execute(stringCallback);
    }

    /**
     * 发送普通的http  post请求
     *
     * @param path        请求地址
     * @param stringCallback 请求结果
     * @param jsonString  请求参数，json对象字符串
     */
    private static synchronized void okhttpUtilSendPostWithJsonParam2(String path, StringCallback stringCallback, String jsonString) {

        // Same request as okhttpUtilSendPostWithJsonParam, but the caller's JSON string is sent as
        // is, with no device or user fields added.
        OkHttpUtils
                .postString()
                .url(path)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonString)
                .build()
                .connTimeOut(ConnTimeOut_MS)
                .readTimeOut(ReadTimeOut_MS)
                .writeTimeOut(WriteTimeOut_MS)
                .execute(stringCallback);
    }

    /**
     * 获取请求参数
     *
     * @param name     事件名称: 用一个名称来表示事件的意义
     * @param subEvent 子编号:1001,1002事件逐个累加
     * @param errMsg   描述: 采集事件的描述，往往就是代码异常的描述
     * @param url      请求URL：触发请求的url
     * @param labelJson json格式的事件标签,可以把事件属性相关的key-value放其中
     * @return 参数string
     */
    private static String getParmString(String name, int subEvent, String errMsg, String url, String labelJson) {
        // If put throws a JSONException, the stack trace is printed and the fields already added
        // are still returned.
        JSONObject jsonParm = new JSONObject();
        try {
            // A non-null Constants.isNewUserName replaces the cached name for exactly one event
            // and is then cleared, so the next event falls back to userName.
            if (Constants.isNewUserName != null) {// 已设置时覆盖用户名
                jsonParm.put("userName", Constants.isNewUserName);
                //只使用一次，还原成null
                Constants.isNewUserName = null;
            } else {
                // userName is a static final read from the login preferences when the class was
                // first loaded, so it stays the same for the life of the process.
                jsonParm.put("userName", StringUtil.parseStr(userName));// 用户账号
            }
            // Uses the load-time appVersion, not appVersionNew, so reassigning appVersionNew does
            // not change event bodies.
            jsonParm.put("appVersion", appVersion);// app的版本
            jsonParm.put("opSystem", opSystem);// 操作系统(ios,android)
            jsonParm.put("opSystemVersion", opSystemVersion);// 操作系统版本
            jsonParm.put("phoneInfo", phoneInfo);// 手机型号
            jsonParm.put("name", name);// 事件名称; 用一个名称来表示事件的意义
            // subEvent is sent as a string; for example, 11 becomes "11".
            jsonParm.put("subEvent", "" + subEvent);// 子编号;1001,1002事件逐个累加
            jsonParm.put("errMsg", StringUtil.parseStr(errMsg));// 描述;采集事件的描述，往往就是代码异常的描
            jsonParm.put("url", StringUtil.parseStr(url));// 请求URL;触发请求的url
            jsonParm.put("labelJson", StringUtil.parseStr(labelJson));// json格式的事件标签;可以把事件属性相关的key-value放其中
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonParm.toString();
    }

    /**
     * 获取更新请求的参数
     *
     * @param userName 用户名
     * @return 正常json格式参数串
     */
    public static String getUpdateParmString(String userName) {
        // Unlike getParmString, this uses the public, reassignable appVersionNew and takes the
        // user name from the argument. It also leaves out opSystemVersion and all event fields.
        JSONObject jsonParm = new JSONObject();
        try {
            jsonParm.put("appVersion", appVersionNew);// app的版本
            jsonParm.put("opSystem", opSystem);// 操作系统(ios,android)
            jsonParm.put("phoneInfo", phoneInfo);// 手机型号
            jsonParm.put("userName", userName);// 用户名
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParm.toString();
    }

    /**
     * 发起HTTP请求
     *
     * @param url        请求URL
     * @param stringCallback 回调接口
     */
    private static void okhttpUtilSendPost(String url, StringCallback stringCallback) {
        // Posts with no parameters and is used only for the switch request.
        OkHttpUtils
                .post()
                .url(url)
                .build()
                .connTimeOut(ConnTimeOut_MS)
                .readTimeOut(ReadTimeOut_MS)
                .writeTimeOut(WriteTimeOut_MS)
                .execute(stringCallback);
    }
}
