/*
 * Serializable promotion entry that ties a bonus amount to a charge amount and carries the unit
 * price and kWh figure. It has only plain getters and setters with no validation.
 */
package com.evnotro.moudles.charge.selectmoney.bean;

import java.io.Serializable;

public class ChargeSendWaterfee implements Serializable {


    /**
     * Changing this value makes instances serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = -6866204117266471876L;
    //主键ID
    private Integer id;
    //水费名称
    private String name;
    //充值金额，指对应的使用金额
    private Integer chargeMoney;
    //赠送的水费金额
    private Double sendMoney;
    //单价
    private Double danjia;
    //多少度电
    private String schUnit;
    public Integer getId() {
        return id;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public Integer getChargeMoney() {
        return chargeMoney;
    }
    public void setChargeMoney(Integer chargeMoney) {
        this.chargeMoney = chargeMoney;
    }
    /**
     * Returns a boxed Double that may be null; auto-unboxing it into a double throws
     * NullPointerException.
     */
    public Double getSendMoney() {
        return sendMoney;
    }
    public void setSendMoney(Double sendMoney) {
        this.sendMoney = sendMoney;
    }
    public Double getDanjia() {
        return danjia;
    }
    public void setDanjia(Double danjia) {
        this.danjia = danjia;
    }
    /**
     * Unlike the numeric danjia, this is a String, so callers must parse it before any arithmetic.
     */
    public String getSchUnit() {
        return schUnit;
    }
    public void setSchUnit(String schUnit) {
        this.schUnit = schUnit;
    }
    
}
