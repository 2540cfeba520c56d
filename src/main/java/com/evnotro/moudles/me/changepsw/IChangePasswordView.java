/*
 * Adds to the base view the callback fired after a successful password change.
 */
package com.evnotro.moudles.me.changepsw;

import com.evnotro.base.IBaseView;

public interface IChangePasswordView extends IBaseView {
    void changePasswordSuccess();
}
