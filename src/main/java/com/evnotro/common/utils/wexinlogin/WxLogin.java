package com.evnotro.common.utils.wexinlogin;

import android.content.Context;
import android.util.Log;

import com.evnotro.common.utils.StringUtil;
import com.evnotro.config.Constants;
import com.evnotro.wxapi.WxUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录
 */
public class WxLogin {
    private static final String TAG = "WxLogin";

    /**
     * 微信开放平台的AppSecret（占位，发布时替换）
     */
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    public static IWXAPI api;

    /**
     * 注册到微信
     */
    public static void initWx(Context context) {
        api = WXAPIFactory.createWXAPI(context, WxUtil.APP_ID, true);
        api.registerApp(WxUtil.APP_ID);
    }

    /**
     * 用微信授权返回的code换取openID和用户信息（昵称、头像），保存到Constants；
     * 网络请求，需在子线程调用
     *
     * @return 是否获取到openID
     */
    public static boolean getWxUserInfo(String code) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        try {
            HttpUrl tokenUrl = HttpUrl.get("https://api.weixin.qq.com/sns/oauth2/access_token").newBuilder()
                    .addQueryParameter("appid", WxUtil.APP_ID)
                    .addQueryParameter("secret", APP_SECRET)
                    .addQueryParameter("code", code)
                    .addQueryParameter("grant_type", "authorization_code")
                    .build();
            JSONObject token = getJson(client, tokenUrl);
            String accessToken = token.optString("access_token");
            String openId = token.optString("openid");
            if (StringUtil.isEmpty(openId)) {
                Log.e(TAG, "getWxUserInfo: " + token);
                return false;
            }
            Constants.Wx_openID = openId;

            HttpUrl infoUrl = HttpUrl.get("https://api.weixin.qq.com/sns/userinfo").newBuilder()
                    .addQueryParameter("access_token", accessToken)
                    .addQueryParameter("openid", openId)
                    .build();
            JSONObject info = getJson(client, infoUrl);
            Constants.Wx_nickName = StringUtil.parseStr(info.optString("nickname"));
            Constants.Wx_headUrl = StringUtil.parseStr(info.optString("headimgurl"));
            return true;
        } catch (IOException | JSONException e) {
            Log.e(TAG, "getWxUserInfo: " + e.getMessage());
            return false;
        }
    }

    private static JSONObject getJson(OkHttpClient client, HttpUrl url) throws IOException, JSONException {
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = client.newCall(request).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            return new JSONObject(body);
        }
    }
}
