package com.evnotro.moudles.charge.payutil.bean;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

/**
 * 水费充值订单（支付记录）
 * One row of the order lists. tradeState: "2" 待付款, "3" 已取消, "4" 已完成; payType: 1 微信,
 * 2 支付宝, 3 钱包. Amounts are in yuan.
 */
@Data
public class PayLog implements Serializable {
    /**
     * Fixed so a serialized PayLog still reads back while fields are only added.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 商户订单号
     */
    private String outTradeNo;

    /**
     * 交易状态
     */
    private String tradeState;

    /**
     * 支付方式
     */
    private Integer payType;

    /**
     * 支付时间
     */
    private String payTime;

    /**
     * 实付金额（元）
     */
    private BigDecimal totalFee;

    /**
     * 使用优惠券前的金额（元）
     */
    private BigDecimal originalFee;

    private String deviceName;

    private String deviceSerino;

    private String userName;

    /**
     * 使用的优惠券
     */
    private String userCouponId;

    /**
     * Title of the coupon in userCouponId. Amounts are in yuan: originalFee 50 with totalFee 45
     * means 5 yuan came off before paying.
     */
    private String userCouponTitle;

    /**
     * 下单时支付平台返回的订单信息：支付宝为订单串，微信为 OrderWxRespDTO 的 JSON
     */
    private String orderInfo;
}
