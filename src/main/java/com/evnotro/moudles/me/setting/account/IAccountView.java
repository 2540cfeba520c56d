/*
 * Callbacks the account presenter uses to push bound-account details and unbind results back to
 * the screen.
 */
package com.evnotro.moudles.me.setting.account;

import com.evnotro.base.IBaseView;

public interface IAccountView extends IBaseView {


    void initShowWxInfo(boolean isRWeb, String platforms, String headurl, String nickName);

    void getWxInfoSuccess(String platforms, String uniqueCode, String headurl, String nickName);


    void unbindWxSuccess();

    void unbindWxFail(String msg);

}
