package com.evnotro.common.eventbus;

/**
 * 空事件：从"我的"跳转到通知页
 */
public class NullEvent {
}
