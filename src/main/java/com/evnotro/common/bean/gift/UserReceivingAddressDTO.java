/*
 * Serializable record of a gift a user received and where it is shipped, all fields plain strings;
 * Lombok generates accessors, equality, toString and both constructors.
 */
package com.evnotro.common.bean.gift;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 用户领取的礼品及其收货地址
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class UserReceivingAddressDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String giftName; // 礼品名称

    private String createTime; // 领取时间

    private String contactName; // 收货人

    private String contactPhone; // 联系电话

    private String address; // 收货地址
}
