/*
 * Pairs a payment-method code with its display name; Lombok generates accessors, builder and
 * constructors.
 */
package com.evnotro.moudles.charge.selectmoney.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ChargePayWay {

    private int payWay;
    private String payWayName;

}
