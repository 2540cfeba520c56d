/*
 * View contract for the water-meter screen that adds nothing to IBaseView. WatermeterActivity
 * implements the inherited loading and toast methods.
 */
package com.evnotro.moudles.device.devices.watermeter;

import com.evnotro.base.IBaseView;

public interface IWatermeterView extends IBaseView {

}
