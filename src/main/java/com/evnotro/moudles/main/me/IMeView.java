/*
 * View contract for the profile screen, adding a user-info success callback.
 */
package com.evnotro.moudles.main.me;

import com.evnotro.base.IBaseView;

public interface IMeView extends IBaseView {

    void getUserInfoSuccess();
}
