/*
 * View contract for the purifier screen that adds nothing to IBaseView. CleanerActivity implements
 * the inherited loading and toast methods.
 */
package com.evnotro.moudles.device.devices.cleaner;

import com.evnotro.base.IBaseView;

public interface ICleanerView extends IBaseView {

}
