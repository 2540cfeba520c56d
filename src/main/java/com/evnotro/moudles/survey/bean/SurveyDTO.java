/*
 * Serializable Lombok bean for one survey, with its id, title, integer reward type code and list
 * of question beans; @Data generates the accessors.
 */
package com.evnotro.moudles.survey.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 调查问卷
 */
@Data
public class SurveyDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;//问卷ID
    private String title;//问卷标题
    /**
     * 奖励类型: 1 现金红包, 2 优惠券
     */
    private Integer type;
    /**
     * 问卷的题目
     */
    private List<SurveyQuestionDTO> questionDTOList;
}
