package com.evnotro.moudles.services.advicefeedback.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 意见反馈、投诉举报提交信息
 * type "1" is advice feedback and "2" a complaint report; both go to the same feedback endpoint.
 */
@Data
public class FeedbackSaveDTO implements Serializable {
    /**
     * Fixed at 1, so serialized copies stay readable when fields are added; removing or retyping a
     * field breaks that.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 类型 1-意见反馈 2-投诉举报
     */
    private String type;

    /**
     * 联系人姓名
     */
    private String name;

    /**
     * 联系电话
     */
    private String phone;

    /**
     * 地址（省市区 + 详细地址）
     */
    private String address;

    /**
     * 内容
     */
    private String content;
}
