/*
 * Serializable holder of three Integer fields with Lombok accessors, equality and toString; only
 * the implicit no-args constructor exists.
 */
package com.evnotro.moudles.charge.fapiao.dto;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class PayTaxK implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id, isOrder, isMonth;

}
