/*
 * Immutable event that passes a scanned code string, fixed at construction, to its subscribers.
 */
package com.evnotro.common.eventbus;

/**
 * 扫码结果事件
 */
public class QRCoceEvent {
    private String code;

    public QRCoceEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
