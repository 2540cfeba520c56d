/*
 * Serializable Lombok bean holding the name, phone, residential compound and unit of the person
 * filling a survey.
 */
package com.evnotro.moudles.survey.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 问卷填写人的基本信息, 随每道题的答案一起提交
 */
@Data
public class BaseInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;//姓名
    private String phone;//手机号
    private String xiaoqu;//小区
    private String danyuan;//单元
}
