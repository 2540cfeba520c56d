/*
 * Immutable event whose type, fixed at construction, tells the receiver which recharge entry to
 * open.
 */
package com.evnotro.common.eventbus;

/**
 * 跳转到充值页面事件
 * type 1：带优惠券入口 2：普通充值
 */
public class ChargeEvent {
    private int type;

    public ChargeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
