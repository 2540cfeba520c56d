/*
 * View contract for the permission settings screen; declares nothing beyond IBaseView.
 */
package com.evnotro.moudles.me.setting.privilege;

import com.evnotro.base.IBaseView;

public interface IPrivilegeManageView extends IBaseView {
}
