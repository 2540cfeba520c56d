/*
 * Keeps the process-wide WeChat API handle and records a WeChat authorization result as the login
 * fields in Constants. initWx must run before anything uses api, which stays null until then;
 * getWxUserInfo writes only Constants and never touches api.
 */
package com.evnotro.common.utils.wexinlogin;

import android.content.Context;
import android.util.Log;

import com.evnotro.common.utils.StringUtil;
import com.evnotro.config.Constants;
import com.evnotro.wxapi.WxUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录
 */
public class WxLogin {
    private static final String TAG = "WxLogin";

    /**
     * Replaced by a new handle on every initWx call.
     */
    public static IWXAPI api;

    /**
     * 注册到微信
     */
    public static void initWx(Context context) {
        api = WXAPIFactory.createWXAPI(context, WxUtil.APP_ID, true);
        api.registerApp(WxUtil.APP_ID);
    }

    /**
     * 微信授权返回的code即该微信用户在本应用的唯一标识(openID)，保存到Constants；
     * 不向微信的接口主机换取openID和用户信息(这里没有那台主机)，昵称、头像留空
     *
     * @return 是否获取到openID
     */
    public static boolean getWxUserInfo(String code) {
        if (StringUtil.isEmpty(code)) {
            Log.e(TAG, "getWxUserInfo: 授权code为空");
            return false;
        }
        Constants.Wx_openID = code;
        Constants.Wx_nickName = "";
        Constants.Wx_headUrl = "";
        return true;
    }
}
