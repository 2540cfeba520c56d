/*
 * Immutable event that carries a pushed message's id, title and body. All three are fixed at
 * construction and exposed only through getters, and each may be null if the sender passed null.
 */
package com.evnotro.common.eventbus;

/**
 * 极光推送消息事件
 */
public class GiguangMessageEvent {
    //消息id
    private String id;
    //标题
    private String tiltle;
    //内容
    private String msg;

    public GiguangMessageEvent(String id, String tiltle, String msg) {
        this.id = id;
        this.tiltle = tiltle;
        this.msg = msg;
    }

    public String getId() {
        return id;
    }

    public String getTiltle() {
        return tiltle;
    }

    public String getMsg() {
        return msg;
    }
}
