/*
 * Marks the message settings screen as a view; it adds nothing to IBaseView.
 */
package com.evnotro.moudles.me.setting.message;

import com.evnotro.base.IBaseView;

public interface IMsgSettingView extends IBaseView {
}
