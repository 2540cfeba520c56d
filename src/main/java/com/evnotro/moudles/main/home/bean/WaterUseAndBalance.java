package com.evnotro.moudles.main.home.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 首页水表读数：本月用水量和余额
 * The values come as number strings and are formatted by StringUtil on the home page.
 */
@Data
public class WaterUseAndBalance implements Serializable {
    /**
     * Kept at 1 so a serialized reading stays readable while fields are only added.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 本月用水量（吨）
     */
    private String currentMonthWaterUse;

    /**
     * 账户余额（元）
     */
    private String accountBalance;

    /**
     * 赠送余额（元）
     */
    private String sendBalance;
}
