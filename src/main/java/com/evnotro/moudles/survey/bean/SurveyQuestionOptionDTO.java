package com.evnotro.moudles.survey.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 问卷题目的一个选项; check 与 tag 为本地作答状态
 */
@Data
public class SurveyQuestionOptionDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * check and tag start at 0, so an option built without them reads as unchosen and unranked.
     */
    private String id;//选项ID
    private Integer seq;//选项序号
    private String val;//选项内容
    /**
     * 是否选中: 1 选中, 0 未选
     */
    private Integer check = 0;
    /**
     * 排序题中的排序号, 0 表示未排序
     */
    private Integer tag = 0;
}
