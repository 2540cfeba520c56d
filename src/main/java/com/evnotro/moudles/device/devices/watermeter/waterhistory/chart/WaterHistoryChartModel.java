/*
 * Empty subclass; the presenter uses only inherited BaseModel methods.
 */
package com.evnotro.moudles.device.devices.watermeter.waterhistory.chart;

import com.evnotro.base.BaseModel;

public class WaterHistoryChartModel extends BaseModel {
}
