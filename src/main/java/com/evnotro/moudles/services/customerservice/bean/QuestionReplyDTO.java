package com.evnotro.moudles.services.customerservice.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 客服问题的一条追问或回复
 * The list row shows one of two labels: one for type "0", the other for any other type.
 */
@Data
public class QuestionReplyDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Only "0" is told apart; every other value, null included, gets the second label.
     */
    private String type;

    private String content;

    private String createTime;
}
