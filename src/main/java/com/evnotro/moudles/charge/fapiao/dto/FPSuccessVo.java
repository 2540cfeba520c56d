/*
 * Plain data holder for one response: a serial number, two status strings, an error message and a
 * nested sub-object, with Lombok generating accessors, constructors, builder, equality and
 * toString.
 */
package com.evnotro.moudles.charge.fapiao.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode
@Builder
/**
 * 开发票的返回
 */
public class FPSuccessVo {
    private String fpqqlsh;
    private String status;
    private String statuscode;
    private String errmsg;
    private FPSuccessSubVo data;

}
