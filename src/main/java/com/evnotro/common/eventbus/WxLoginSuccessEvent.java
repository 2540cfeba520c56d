/*
 * Immutable event carrying the authorization code returned after a WeChat login, set once in the
 * constructor.
 */
package com.evnotro.common.eventbus;

/**
 * 微信授权登录成功事件
 * 用户信息(openID、昵称、头像)保存在Constants中
 */
public class WxLoginSuccessEvent {
    //微信授权返回的code
    private String code;

    public WxLoginSuccessEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
