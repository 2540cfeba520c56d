/*
 * Serializable holder for one device's koufei service settings, filled by Gson from the data field
 * of the query reply and handed to the view. Lombok generates the accessors, equals/hashCode, a
 * builder and both constructors.
 */
package com.evnotro.moudles.me.wallet.xufei.bean;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 某桩的续费扣费服务信息
 */

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class ChargingPayoffWalletKoufeiDTO implements Serializable {
    private static final long serialVersionUID = -8261141148862033251L;

    /**
     * 设备编号
     */
    private String serieNo;

    /**
     * Fields use boxed Integer, so values missing from the JSON stay null rather than 0.
     */
    private Integer status;

    /**
     * 用户电话号码
     */
    private String userName;

    /**
     * 设备名称
     */
    private String deviceName;


    /**
     * 1_站内快捷
     */
    private Integer koufeiType;

    /**
     * 扣费规则（时间，单位周） 默认-1
     */
    private Integer koufeiGuizeTiaojian;

    /**
     * 每次最多能扣款的费用，单位：分
     */
    private Integer koufeiGuizeMoney;

    /**
     * 操作时间
     */
    private String opTime;
}
