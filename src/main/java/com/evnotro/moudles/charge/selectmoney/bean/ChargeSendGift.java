package com.evnotro.moudles.charge.selectmoney.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 充值赠送礼品包
 * A gift pack offered with a top-up of chargeMoney yuan; name is the pack shown in the list,
 * giftName the gift sent on to the address screen.
 */
@Data
public class ChargeSendGift implements Serializable {
    /**
     * Kept at 1; changing it makes gift packs serialized before unreadable.
     */
    private static final long serialVersionUID = 1L;

    //充值金额，指对应的使用金额
    private Integer chargeMoney;
    //礼品包名称
    private String name;
    //礼品名称
    private String giftName;
}
