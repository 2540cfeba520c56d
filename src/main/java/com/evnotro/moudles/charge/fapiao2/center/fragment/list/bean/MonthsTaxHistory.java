/*
 * Holds one history record as a plain serializable bean, with getters, setters, equals, hashCode
 * and toString generated by Lombok.
 */
package com.evnotro.moudles.charge.fapiao2.center.fragment.list.bean;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

@Data
public class MonthsTaxHistory implements Serializable {
    /**
     * Changing this value stops earlier serialized instances from deserializing.
     */
    private static final long serialVersionUID = 1L;
    private Integer id;
    private String userName;
    private String serieNo;
    private String deviceName;
    private String fpqqlsh;
    /**
     * BigDecimal keeps the total exact, without floating-point rounding.
     */
    private BigDecimal totalFee;
    private String monthsData;
    private String statuscode;
    private String statusdesc;
    private String redFpqqlsh;
    private String reqTime;
    private String redTime;
    private String delTime;
    private String email;
    private String sms;
    /**
     * Boolean wrapper, so it may be null as well as true or false.
     */
    private Boolean autoAudit;
    private String successData;
    private String errMsg;
}
