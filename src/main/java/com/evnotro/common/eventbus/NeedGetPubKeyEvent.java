package com.evnotro.common.eventbus;

/**
 * 需要重新获取公钥事件
 */
public class NeedGetPubKeyEvent {
}
