package com.evnotro.moudles.services.customerserviceV2.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 客服咨询的一条消息(追问或回复)
 */
@Data
public class UserQuestionReplyDTO implements Serializable {
    /**
     * Kept at 1. The local audio flags are not transient, so they are serialized with the message.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 消息ID, 撤回时使用
     */
    private Long id;

    /**
     * 所属问题ID
     */
    private Long userQuestionId;

    /**
     * 发送方: "0" 客服, "1" 用户本人
     */
    private String type;

    /**
     * 内容: 文字, 图片路径([IMG] 等前缀) 或语音路径(app-chat/audio)
     */
    private String content;

    /**
     * Shown only when interval is above 5 minutes: an interval of 6 shows it, 5 does not.
     */
    private String createTime;

    /**
     * 与上一条消息相隔的分钟数, 大于5时显示时间
     */
    private Long interval;

    /**
     * 语音是否正在播放(仅本地使用)
     */
    private boolean audioPaying;

    /**
     * 语音是否已准备好(仅本地使用)
     */
    private boolean prepareOk;
}
