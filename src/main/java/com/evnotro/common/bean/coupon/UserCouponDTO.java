package com.evnotro.common.bean.coupon;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 用户的优惠券
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class UserCouponDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id; // 用户优惠券id

    private String title; // 优惠券名称

    private Integer type; // 类型 1 水费充值使用 2 VIP优惠专用 3 会员优惠

    private Integer useCondition; // 使用条件 1 满多少可用 2 直接使用 3 会员优惠 4 充值多少后可用

    /**
     * Kept as a JSON string that callers parse. Its values may be empty strings.
     */
    private String subCondition; // 使用条件明细(json): {"paymoney":"","coupon":"","limit":""}

    /**
     * BigDecimal holds amounts such as 0.1 exactly. Compare with compareTo, since equals treats
     * 10.0 and 10.00 as different.
     */
    private BigDecimal money; // 面额(元)

    private Integer timeType; // 有效期类型 1 时间段(startTime ~ endTime) 2 永久可用

    private String startTime; // 开始时间 yyyy-MM-dd HH:mm:ss

    private String endTime; // 结束时间 yyyy-MM-dd HH:mm:ss

    private String createTime; // 领取时间

    private String couponFrom; // 来源
}
