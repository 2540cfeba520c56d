/*
 * Plain data holder for one charge-history record: ten private fields, each read and written only
 * through its own getter and setter, with no validation, conversion or defaults. Amount-like
 * values are mixed in type: balance, unit price, usage and wataerfeeLeftMoney are strings, while
 * totalcost and vipDiscount are Double and onlyTime is Integer.
 */
package com.evnotro.moudles.device.devices.watermeter.koufeihistory.bean;

public class KoufeiHistrory {
    private String startTime;
    private String accountBalance;//账户余额
    private String danjia;//单价
    private String useValue;//用水量/用气量/用电量
    /**
     * Boxed Double, so it stays null until set, and unboxing it in arithmetic before then throws
     * NullPointerException.
     */
    private Double totalcost;//用水金额/用气金额/用电金额
    private String devName;//设备名称
    private String payType;
    private String wataerfeeLeftMoney;
    /**
     * Also boxed and null by default; no range is checked here, so any discount value passes
     * through unchanged.
     */
    private Double vipDiscount;
    private Integer onlyTime;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }

    public String getDanjia() {
        return danjia;
    }

    public void setDanjia(String danjia) {
        this.danjia = danjia;
    }

    public String getUseValue() {
        return useValue;
    }

    public void setUseValue(String useValue) {
        this.useValue = useValue;
    }

    public Double getTotalcost() {
        return totalcost;
    }

    public void setTotalcost(Double totalcost) {
        this.totalcost = totalcost;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getWataerfeeLeftMoney() {
        return wataerfeeLeftMoney;
    }

    public void setWataerfeeLeftMoney(String wataerfeeLeftMoney) {
        this.wataerfeeLeftMoney = wataerfeeLeftMoney;
    }

    public Double getVipDiscount() {
        return vipDiscount;
    }

    public void setVipDiscount(Double vipDiscount) {
        this.vipDiscount = vipDiscount;
    }

    public Integer getOnlyTime() {
        return onlyTime;
    }

    public void setOnlyTime(Integer onlyTime) {
        this.onlyTime = onlyTime;
    }
}
