/*
 * One row of the question list as received, plus a local show flag. The list screen sets that flag
 * so only one row's left-slide menu counts as open. @Data generates the accessors.
 */
package com.evnotro.moudles.services.customerserviceV2.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 客服咨询：用户提出的一个问题(问题列表的一行)
 */
@Data
public class UserQuestionDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 问题ID
     */
    private Long id;

    /**
     * 提问用户(手机号)
     */
    private String userName;

    /**
     * 问题内容, 可能是文字或图片路径
     */
    private String content;

    private String createTime;

    /**
     * 状态, "0" 表示已结束
     */
    private String status;

    /**
     * 列表中左滑菜单是否展开(仅本地使用)
     */
    private boolean show;
}
