package com.evnotro.moudles.charge.selectmoney.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 充值金额选项
 * One amount offered on the top-up screen; youhui 1 marks an amount that carries a promotion.
 */
@Data
public class ChargeMoney implements Serializable {
    /**
     * Fixed so serialized options stay readable while fields are only added.
     */
    private static final long serialVersionUID = 1L;

    //充值金额（元）
    private Integer money;
    //是否有优惠 1-有 0-无
    private Integer youhui;
}
