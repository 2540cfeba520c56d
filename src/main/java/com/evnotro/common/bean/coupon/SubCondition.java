/*
 * Mutable bean holding three string values, paymoney, coupon and limit, with plain getters and
 * setters; nothing is parsed or checked, so any string, including null, is stored as given.
 */
package com.evnotro.common.bean.coupon;

public class SubCondition {

    private String paymoney;
    private String coupon;
    private String limit;

    public SubCondition() {
        super();
    }

    public String getPaymoney() {
        return paymoney;
    }

    public void setPaymoney(String paymoney) {
        this.paymoney = paymoney;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }
}
