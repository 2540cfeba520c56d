/*
 * Implements the shared model contract by forwarding HTTP calls to the HttpHelper singleton. It
 * also reads and writes login details, per-meter authorisation results and a water device count
 * through the preference helpers. Login values share the Constants.spLoginInfo store under fixed
 * keys, authorisation results live in Constants.privilegeResult keyed by meter number, and the
 * device count sits in Constants.spDeviceInfo.
 */
package com.evnotro.base;

import android.content.Context;

import com.evnotro.common.utils.SharedPreferencesUtil;
import com.evnotro.common.utils.SpUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.config.Constants;
import com.evnotro.open.net.HttpCallback;
import com.evnotro.open.net.HttpHelper;
import com.evnotro.open.net.bean.BaseBean;

import java.util.Map;

import org.json.JSONObject;

/**
 * base模型类
 */
public class BaseModel implements IBaseModel{
    private static final String TAG = "BaseModel";

    @Override
    public void httpGet(String url, Map<String, Object> params, HttpCallback<BaseBean> callback) {
        HttpHelper.getInstance().get(url, params, callback);
    }

    @Override
    public void httpPost(String url, Map<String, Object> params, HttpCallback<BaseBean> callback) {
        HttpHelper.getInstance().post(url, params, callback);
    }

    /**
     * 带缓存的post请求
     *
     * @param isLocalCache 是否进行本地缓存
     */
    public void httpPostCache(String url, Map<String, Object> params, boolean isLocalCache, HttpCallback<JSONObject> callback) {
        // Unlike httpGet and httpPost, the callback receives a JSONObject, and isLocalCache is
        // passed through so HttpHelper decides whether to cache locally.
        HttpHelper.getInstance().postCache(url, params, isLocalCache, callback);
    }

    @Override
    public String getPhoneNoFromSp(Context context) {
        //手机号
        return SharedPreferencesUtil.getValString(context, Constants.spLoginInfo, "phoneNo");
    }

    /**
     * Each save writes a single fixed key, so a later save overwrites the earlier value; the
     * getters return whatever SharedPreferencesUtil yields for a key never saved.
     */
    @Override
    public void savePhoneNOToSp(Context context, String phoneNo) {
        SharedPreferencesUtil.saveString(context, Constants.spLoginInfo, "phoneNo", phoneNo);
    }

    @Override
    public String getPasswordFromSp(Context context) {
        //密码
        return SharedPreferencesUtil.getValString(context, Constants.spLoginInfo, "password");
    }

    @Override
    public void savePasswordToSp(Context context, String value) {
        SharedPreferencesUtil.saveString(context, Constants.spLoginInfo, "password", value);
    }

    @Override
    public String getTokenFromSp(Context context) {
        //token
        return SharedPreferencesUtil.getValString(context, Constants.spLoginInfo, "token");
    }

    @Override
    public void saveTokenToSp(Context context, String value) {
        SharedPreferencesUtil.saveString(context, Constants.spLoginInfo, "token", value);
    }

    @Override
    public String getHeadUrlFromSp(Context context) {
        return SharedPreferencesUtil.getValString(context, Constants.spLoginInfo, "headUrl");
    }

    @Override
    public void saveHeadUrlToSp(Context context, String value) {
        SharedPreferencesUtil.saveString(context, Constants.spLoginInfo, "headUrl", value);
    }

    @Override
    public String getNickNameFromSp(Context context) {
        return SharedPreferencesUtil.getValString(context, Constants.spLoginInfo, "nickName");
    }

    @Override
    public void saveNickNameToSp(Context context, String value) {
        SharedPreferencesUtil.saveString(context, Constants.spLoginInfo, "nickName", value);
    }

    @Override
    public void savePrivilegeResut(Context context, String meterNo, int result) {
        SharedPreferencesUtil.saveInt(context, Constants.privilegeResult, meterNo, result);
    }

    @Override
    public int getPrivilegeResut(Context context, String meterNo) {
        //获取水表授权结果
        return SharedPreferencesUtil.getValInt(context, Constants.privilegeResult, meterNo);
    }

    @Override
    public int getWaterDevicesNumberFromSp() {
        String num = SpUtil.get(Constants.spDeviceInfo, "water_device_num", "0");
        if (!StringUtil.isEmpty(num)) {
            num = num.trim();
            return Integer.parseInt(num);
        }
        return 0;
    }

    @Override
    public void saveWaterDevicesNumber(int waterNumber) {
        // Stored as text, e.g. 3 becomes "3", matching how the getter parses it.
        SpUtil.save(Constants.spDeviceInfo, "water_device_num", waterNumber + "");
    }
}
