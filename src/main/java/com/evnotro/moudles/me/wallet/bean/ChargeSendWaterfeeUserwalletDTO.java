/*
 * Holds one user's water-fee card record as a serializable value. Lombok generates the accessors,
 * equals, hashCode, toString and both constructors. The all-args constructor takes its parameters
 * in field order, so reordering or adding fields changes its signature.
 */
package com.evnotro.moudles.me.wallet.bean;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 用户水卡
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ChargeSendWaterfeeUserwalletDTO implements Serializable {

    /**
     * Fixed so that instances serialized earlier still deserialize after compatible field changes;
     * changing it makes them fail.
     */
    private static final long serialVersionUID = -5336015877477890290L;

    /**
     * Boxed, like the other numeric fields, so it stays null until set after the no-arg
     * constructor.
     */
    private Integer id;

    /**
     * 用户名
     */
    private String appUsername;

    /**
     * 活动
     */
    private String activityCode;

    /**
     * 状态
     */
    private Integer state;

    /**
     * 水卡类型
     */
    private Integer waterfeeId;

    /**
     * 卡名称
     */
    private String waterfeeName;

    /**
     * 单价
     */
    private Double danjia;

    /**
     * 单位
     */
    private String schUnit;

    /**
     * 用户订单
     */
    private String outTradeNo;

    /**
     * 账户总额 钱数
     */
    private Double waterFeeMoney;

    /**
     * 剩余多少
     */
    private Double leftMoney;


    /**
     * 创建时间
     */
    private String createTime;

    /**
     * 修改时间
     */
    private String updateTime;

    /**
     * 金额,次数
     */
    private Integer waterfeeValue;

    /**
     * 有效期类型
     */
    private Integer validType;

    /**
     * 生效日期
     */
    private String validDate;

    /**
     * Stored as given; nothing in this class derives it from validDate or expireTime.
     */
    private Integer leftDay;

    /**
     * 过期时间
     */
    private String expireTime;

    private String opUsername;

    private String serieNo;

    /**
     * 设备号
     */
    private String devName;

}
