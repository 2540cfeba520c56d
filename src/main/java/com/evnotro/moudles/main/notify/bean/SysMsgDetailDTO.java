package com.evnotro.moudles.main.notify.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 系统消息
 * type: "0" 广播消息 (cannot be deleted), "1" 系统消息, "2" 欠费提醒; the message settings filter
 * the list by it.
 */
@Data
public class SysMsgDetailDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Integer, so a message without an id reads as null rather than 0.
     */
    private Integer id;

    /**
     * 消息类型
     */
    private String type;

    /**
     * 消息内容
     */
    private String content;

    /**
     * 发送时间
     */
    private String createTime;
}
