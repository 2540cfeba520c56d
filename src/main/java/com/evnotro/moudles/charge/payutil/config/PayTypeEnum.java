/*
 * Lists the payment strategies to register. Each constant pairs a numeric type and a description
 * with a strategy class. StrategyFactory's static block logs these and keys each class by its own
 * @PayType value.
 */
package com.evnotro.moudles.charge.payutil.config;

import com.evnotro.moudles.charge.payutil.impl.AliPay;
import com.evnotro.moudles.charge.payutil.impl.WxPay;

/**
 * 注册支付方式的 地方---
 */
public enum PayTypeEnum {

    WX(1, "微信支付", WxPay.class),
    Ali(2, "支付宝支付", AliPay.class),
    ;

    private Integer type;
    private String desc;
    private Class<?> clazz;

    PayTypeEnum(Integer type, String desc, Class<?> clazz) {
        this.type = type;
        this.desc = desc;
        this.clazz = clazz;
    }

    public String getDesc() {
        return desc;
    }

    public Integer getType() {
        return type;
    }

    public Class<?> getClazz() {
        return clazz;
    }
}
