/*
 * View callbacks the presenter uses, adding the bind-success notice to IBaseView.
 */
package com.evnotro.moudles.device.common.adddevice;

import com.evnotro.base.IBaseView;

public interface IAddDeviceView extends IBaseView {
    void bindDeviceSucess();
}
