package com.evnotro.moudles.services.waterqualityreport.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 水质报告
 * A report made for a water meter and its purifier; imgUrl is the report picture.
 */
@Data
public class WaterQualityReportDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * No field here is parsed or checked, so createTime passes through as whatever string it
     * holds.
     */
    private String title;

    private String content;

    /**
     * 报告图片地址
     */
    private String imgUrl;

    /**
     * 水表序列号
     */
    private String serieNo;

    /**
     * 净水器序列号
     */
    private String purifierSerieno;

    /**
     * 报告生成时间
     */
    private String createTime;
}
