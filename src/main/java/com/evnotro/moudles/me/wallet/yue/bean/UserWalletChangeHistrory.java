/*
 * Serializable data holder for one wallet balance change; Lombok generates accessors, equals,
 * hashCode, toString and the empty and all-field constructors.
 */
package com.evnotro.moudles.me.wallet.yue.bean;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class UserWalletChangeHistrory implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String userName;

	private String serialno;

	/**
	 * BigDecimal keeps these amounts as exact decimals rather than floating-point approximations.
	 */
	private BigDecimal accountMoneyBefore;

	private BigDecimal accountMoneyAfter;

	private Integer opType;

	private BigDecimal opMoney;

	private String opTime;

	private Integer chargePayType;

	private String koufeiSerieNo;

}
