/*
 * Single callback CancelPresent calls after the server confirms the cancellation.
 */
package com.evnotro.moudles.me.setting.account.cancel;

import com.evnotro.base.IBaseView;

public interface ICancelView extends IBaseView {
    void cancelAccountSuccess();
}
