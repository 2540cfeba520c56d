package com.evnotro.moudles.survey.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 问卷题目; 作答内容(replyVal, others, choosedindex)在本地填写后随答案提交
 */
@Data
public class SurveyQuestionDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;//题目ID
    private String surveyId;//问卷ID
    private Integer seq;//顺序号
    private String title;//题目标题
    /**
     * 题型: "0" 单选, "1" 多选, "2" 简答, "3" 填空(单选, 最后一项可填写), "4" 排序
     */
    private String type;
    /**
     * 是否必答: "1" 必答
     */
    private String required;
    /**
     * The int counts default to 0 when absent. For chooseNumMax, 0 means no limit, so a missing
     * limit allows any number of choices.
     */
    private int optionNum;//选项个数
    /**
     * 多选/排序最多可选个数, 0 表示不限
     */
    private int chooseNumMax;
    private int answerLine;//简答题行数
    private int othersLenth;//填空可输入字数
    private List<SurveyQuestionOptionDTO> optionDTOList;//选项

    /**
     * 已选(已排序)个数
     */
    private int choosedindex;
    /**
     * 简答内容, 或排序题按顺序排列的选项序号(逗号分隔)
     */
    private String replyVal;
    /**
     * 填空题填写的内容
     */
    private String others;
}
