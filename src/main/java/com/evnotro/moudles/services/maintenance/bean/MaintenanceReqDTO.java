package com.evnotro.moudles.services.maintenance.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 报装维修申请
 * applyType "0" 报装, "1" 维修.
 */
@Data
public class MaintenanceReqDTO implements Serializable {
    /**
     * Fixed at 1. applyType stays a string code, "0" or "1", and is not a number.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 申请类型 0-报装 1-维修
     */
    private String applyType;

    /**
     * 申请人姓名
     */
    private String applyName;

    /**
     * 联系电话
     */
    private String contactPhone;

    /**
     * 地址
     */
    private String address;

    /**
     * 申请内容
     */
    private String content;
}
