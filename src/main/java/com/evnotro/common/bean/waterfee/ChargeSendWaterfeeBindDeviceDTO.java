/*
 * Serializable data holder for recharge records; Lombok generates getters, setters, equals,
 * hashCode, toString, and both an empty and an all-field constructor.
 */
package com.evnotro.common.bean.waterfee;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
* APP 充值信息
*/
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ChargeSendWaterfeeBindDeviceDTO implements Serializable {

    /**
     * A fixed id keeps earlier serialized forms readable after compatible changes.
     */
    private static final long serialVersionUID = -3874013303316591531L;

    /**
     * The all-field constructor takes its parameters in this declaration order, so reordering
     * fields changes its signature for every caller.
     */
    private Integer state;

    private String serieNo;

    private String devName;

    private Integer waterfeeId;

    private String waterfeeName;

    private Double danjia;

    private String schUnit;

    private String appUsername;

    private Double waterFeeMoney;//充值金额

    private Double leftMoney;//充值剩余金额

    private String outTradeNo;

    private String createTime;

    private String updateTime;

    private Integer waterfeeValue;

    private Integer validType;

    private String validDate;

    private Integer leftDay;

    private String expireTime;

    private Integer onlyTime;
}
