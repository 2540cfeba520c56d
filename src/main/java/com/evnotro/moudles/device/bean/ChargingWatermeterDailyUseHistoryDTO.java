/*
 * Serializable Lombok bean for one day of water use on a meter. It holds the amount used, the
 * year, month and day as separate integers, the previous and current meter readings, and four
 * string fields for statistics and reading times.
 */
package com.evnotro.moudles.device.bean;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 每日用水历史记录
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ChargingWatermeterDailyUseHistoryDTO implements Serializable {

    private static final long serialVersionUID = 6095130687522802662L;

    private Double useValue;// 用水量

    private Integer tyear;// 年

    private Integer tmonth;// 月

    private Integer tday;// 日 int类型

    private Double lastShowvalue;// 上一次抄表数

    private Double thisShowvalue; // 当前抄表数

    private String tongjiStartDate;

    private String tongjiEndDate;

    private String chaobiaoTimeSimple;

    private String tongjiJiesuanTime;
}
