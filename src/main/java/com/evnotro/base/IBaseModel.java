/*
 * Contract for model classes: HTTP GET and POST with a parameter map and a callback that delivers
 * a BaseBean, plus getters and setters for values kept in local preferences. These values are
 * login details, per-meter authorisation results and the water device count. In the BaseModel
 * implementation each value is written under a fixed key, and an authorisation result is written
 * under its meter number.
 */
package com.evnotro.base;

import android.content.Context;

import com.evnotro.open.net.HttpCallback;
import com.evnotro.open.net.bean.BaseBean;

import java.util.Map;

/**
 * base中的model层功能
 * 主要功能包括:
 * ①:网络请求方法的封装
 * ②:SP的保存
 */
public interface IBaseModel {

    /**
     * http get方式
     */
    public void httpGet(String url, Map<String, Object> param, HttpCallback<BaseBean> cb);

    /**
     * http post形式
     */
    public void httpPost(String url, Map<String, Object> param, HttpCallback<BaseBean> cb);

    /**
     * 获取电话号码
     */
    public String getPhoneNoFromSp(Context context);

    /**
     * 保存电话号码
     */
    public void savePhoneNOToSp(Context context, String value);

    /**
     * 获取密码
     */
    public String getPasswordFromSp(Context context);

    /**
     * Counterpart of getPasswordFromSp; in BaseModel both use the same stored key, so a save
     * replaces the previous password.
     */
    public void savePasswordToSp(Context context, String value);

    /**
     * 获取token
     */
    public String getTokenFromSp(Context context);

    /**
     * 保存token
     */
    public void saveTokenToSp(Context context, String value);

    /**
     * 获取头像Url
     */
    public String getHeadUrlFromSp(Context context);

    /**
     * 保存头像
     */
    public void saveHeadUrlToSp(Context context, String value);

    /**
     * 获取nickName
     */
    public String getNickNameFromSp(Context context);

    /**
     * 保存nickName
     */
    public void saveNickNameToSp(Context context, String value);

    /**
     * 保存水表授权结果
     */
    void savePrivilegeResut(Context context, String meterNo, int result);

    /**
     * 获取水表授权结果
     */
    int getPrivilegeResut(Context context, String meterNo);

    /**
     * 获取水表设备数量
     */
    public int getWaterDevicesNumberFromSp();

    /**
     * 存储水表设备数量
     */
    public void saveWaterDevicesNumber(int number);

}
