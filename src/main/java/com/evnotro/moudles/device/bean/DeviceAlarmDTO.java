/*
 * Serializable Lombok bean for one smart water meter alarm, holding the meter serial number, the
 * alarm time as a string, and the alarm message.
 */
package com.evnotro.moudles.device.bean;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 智能水表报警信息DTO
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class DeviceAlarmDTO implements Serializable {


    private static final long serialVersionUID = -2246045202518578904L;

    /**
     * 智能水表序列号
     */
    private String serieNo;

    /**
     * 报警时间
     */
    private String createTime;

    /**
     * 报警信息
     */
    private String msg;
}
