/*
 * Class annotation kept at runtime, whose value StrategyFactory reads by reflection as the
 * pay-type key of a strategy class.
 */
package com.evnotro.moudles.charge.payutil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 支付类型
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface PayType {
    int value();
}
