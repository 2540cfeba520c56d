/*
 * Serializable promotion entry that links a charge amount to a coupon handed out with it. It
 * carries both the user-coupon ID and the full SurveyUserCoupon object. It has only plain getters
 * and setters, and every field is a reference type that may be null.
 */
package com.evnotro.moudles.charge.selectmoney.bean;

import java.io.Serializable;

public class ChargeSendCoupon implements Serializable {
    /**
     * Changing this value makes instances serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    //主键ID
    private Integer id;
    //充值金额
    private Integer chargeMoney;
    //优惠券名称
    private String name;
    //用户优惠券ID
    private String surveyUserCouponId;
    //用户优惠券
    private SurveyUserCoupon surveyUserCoupon;


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getChargeMoney() {
        return chargeMoney;
    }

    public void setChargeMoney(Integer chargeMoney) {
        this.chargeMoney = chargeMoney;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurveyUserCouponId() {
        return surveyUserCouponId;
    }

    public void setSurveyUserCouponId(String surveyUserCouponId) {
        this.surveyUserCouponId = surveyUserCouponId;
    }

    public SurveyUserCoupon getSurveyUserCoupon() {
        return surveyUserCoupon;
    }

    public void setSurveyUserCoupon(SurveyUserCoupon surveyUserCoupon) {
        this.surveyUserCoupon = surveyUserCoupon;
    }
}
