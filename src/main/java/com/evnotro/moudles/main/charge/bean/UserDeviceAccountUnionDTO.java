/*
 * Holds one device wallet row as parsed from the account-list reply: the owner's phone number, the
 * device serial and name, the balance and the display amount. It is Serializable so ChargeFragment
 * can put it in a Bundle for the top-up screen.
 */
package com.evnotro.moudles.main.charge.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Description: 设备钱包表
 */

@SuppressWarnings("serial")
public class UserDeviceAccountUnionDTO implements Serializable {

	private Long id;

	private String userName;// 手机号

	private String serieNo;

	private String deviceName;

	private BigDecimal accountMoney;// 钱

	private Double showValue;// 显示金额

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSerieNo() {
		return serieNo;
	}

	public void setSerieNo(String serieNo) {
		this.serieNo = serieNo;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public BigDecimal getAccountMoney() {
		return accountMoney;
	}

	public void setAccountMoney(BigDecimal accountMoney) {
		this.accountMoney = accountMoney;
	}

	public Double getShowValue() {
		return showValue;
	}

	public void setShowValue(Double showValue) {
		this.showValue = showValue;
	}


	/**
	 * A fixed serialVersionUID keeps Java serialization from rejecting instances when the class
	 * body changes between builds.
	 */
	private static final long serialVersionUID = -7840895015164885814L;// 序列化id
}
