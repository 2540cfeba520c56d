/*
 * Serializable data holder for one activity record keyed by a xiaoqu value; Lombok supplies
 * accessors, equality, toString and both constructors.
 */
package com.evnotro.moudles.me.wallet.yue.bean;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class UserWalletChargeXiaoquActivity implements Serializable {

	private static final long serialVersionUID = 682609092457826168L;

	private Long id;

	private String xiaoqu;

	private String activityCode;

	private String activityName;

	private String activityIntroduce;

	private String newChargeMoney;

	/**
	 * An Integer wrapper rather than an int, so this may be null.
	 */
	private Integer open;

}
