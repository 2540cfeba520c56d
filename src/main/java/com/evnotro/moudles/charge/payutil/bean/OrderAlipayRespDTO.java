package com.evnotro.moudles.charge.payutil.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 支付宝下单返回
 * The "data" of an Alipay order reply: the trade number the app polls by, and the signed order
 * string handed to PayTask.payV2.
 */
@Data
public class OrderAlipayRespDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 商户订单号
     */
    private String out_trade_no;

    /**
     * 支付宝订单信息（签名后的字符串）
     */
    private String orderInfo;
}
