package com.evnotro.common.eventbus;

/**
 * 微信支付结果事件
 * code 1：支付成功 0：支付失败 -2：用户取消
 */
public class WxPaySuccessEvent {
    private int code;

    /**
     * The value is not checked against 1, 0 or -2.
     */
    public WxPaySuccessEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
