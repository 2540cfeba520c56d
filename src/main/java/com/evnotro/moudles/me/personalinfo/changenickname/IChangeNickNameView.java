/*
 * View contract that adds one callback, which the presenter invokes once the server accepts a new
 * nickname.
 */
package com.evnotro.moudles.me.personalinfo.changenickname;

import com.evnotro.base.IBaseView;

public interface IChangeNickNameView extends IBaseView {

    void changeDeviceNameSuccess(String newNickName);
}
