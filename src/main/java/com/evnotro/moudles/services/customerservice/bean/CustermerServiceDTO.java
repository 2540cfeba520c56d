/*
 * One customer-service question as received: its id, text, creation time, status and its
 * follow-ups and replies as QuestionReplyDTO items. Lombok's @Data generates the accessors.
 */
package com.evnotro.moudles.services.customerservice.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 客服服务：用户的一个问题及其回复
 * status "0" closes the question to follow-ups.
 */
@Data
public class CustermerServiceDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 问题ID
     */
    private Integer id;

    private String content;

    private String createTime;

    /**
     * 状态
     */
    private String status;

    /**
     * 追问和回复
     */
    private List<QuestionReplyDTO> userQuestionReplyDTOList;
}
