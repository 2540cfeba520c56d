package com.evnotro.common.eventbus;

/**
 * 需要刷新本地水表设备列表事件
 */
public class UpdateWatermeterLocalDeviceListEvent {
}
