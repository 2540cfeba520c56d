/*
 * Serializable Lombok bean for the cash red-packet outcome: a state code kept as a string and the
 * amount as a BigDecimal, so fractional yuan stay exact.
 */
package com.evnotro.moudles.survey.bean;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

/**
 * 问卷现金红包的发放状态
 */
@Data
public class HongBaoState implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 状态: "1" 发送成功, "2" 发送失败, "3" 未抢到
     */
    private String state;
    /**
     * 红包金额(元)
     */
    private BigDecimal money;
}
