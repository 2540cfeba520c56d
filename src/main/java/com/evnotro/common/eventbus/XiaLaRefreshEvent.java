package com.evnotro.common.eventbus;

/**
 * 首页下拉刷新事件
 */
public class XiaLaRefreshEvent {
}
