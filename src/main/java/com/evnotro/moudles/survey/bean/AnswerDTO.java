/*
 * One answer to one survey question, which submitSurvey turns into an element of the posted JSON
 * array; Lombok generates accessors and constructors.
 */
package com.evnotro.moudles.survey.bean;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 问卷答案类,提交答案用
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AnswerDTO {
    private String surveyId;
    private String surveyQuestionId;
    private String username;
    private BaseInfo baseInfo;
    private String val;
    private String others = "";
}
