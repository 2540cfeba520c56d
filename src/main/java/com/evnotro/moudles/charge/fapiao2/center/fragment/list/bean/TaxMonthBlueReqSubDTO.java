package com.evnotro.moudles.charge.fapiao2.center.fragment.list.bean;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 请求添加蓝字发票 子实体
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class TaxMonthBlueReqSubDTO {

    /**
     * 年份
     */
    private String tYear;
    /**
     * 月份
     */
    private String tMonth;
    /**
     * 总金额
     */
    private BigDecimal totalMoney;
}
