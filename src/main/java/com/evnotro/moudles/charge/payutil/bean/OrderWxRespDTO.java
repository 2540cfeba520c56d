package com.evnotro.moudles.charge.payutil.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 微信下单返回
 * The "data" of a WeChat Pay order reply, also stored as JSON in PayLog.orderInfo; its fields fill
 * a PayReq one by one. "pkage" carries the "package" value, a Java keyword.
 */
@Data
public class OrderWxRespDTO implements Serializable {
    /**
     * Kept at 1 so a serialized reply stays readable while fields are only added.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 商户订单号
     */
    private String out_trade_no;

    /**
     * These names keep the reply's own keys, so the JSON in PayLog.orderInfo maps onto them
     * without renaming.
     */
    private String appid;

    private String partnerid;

    private String prepayid;

    /**
     * 扩展字段 package，如 "Sign=WXPay"
     */
    private String pkage;

    private String noncestr;

    private String timestamp;

    private String sign;
}
