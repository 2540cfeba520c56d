package com.evnotro.common.eventbus;

/**
 * 微信分享结果事件
 * code 1：分享成功 0：分享失败 -2：用户取消
 */
public class WxShareEvent {
    private int code;

    /**
     * The value is not checked against 1, 0 or -2.
     */
    public WxShareEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
