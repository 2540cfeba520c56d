/*
 * Callbacks the login presenter uses to report WeChat login results and failures.
 */
package com.evnotro.moudles.me.login;

import com.evnotro.base.IBaseView;

public interface ILoginView extends IBaseView{

    /**
     * 微信登录的结果
     */
    void wxLoginResult(int code, String msg);

    /**
     * 登录失败
     */
    void loginFail();
}
