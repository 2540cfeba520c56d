/*
 * One question together with all its messages. @Data generates the accessors, and Serializable
 * lets the object be stored in a Bundle.
 */
package com.evnotro.moudles.services.customerserviceV2.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 客服咨询详情：问题本身及其全部追问和回复(聊天记录)
 */
@Data
public class UserQuestionDetailDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 问题ID
     */
    private Long id;

    /**
     * 提问用户(手机号)
     */
    private String userName;

    private String content;

    private String createTime;

    /**
     * 状态, "0" 表示已结束
     */
    private String status;

    /**
     * 追问和回复, 按时间先后
     */
    private List<UserQuestionReplyDTO> userQuestionReplyDTOList;
}
