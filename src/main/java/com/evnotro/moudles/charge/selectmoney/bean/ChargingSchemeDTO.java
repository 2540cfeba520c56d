/*
 * Pricing data passed to the view through getChargingSchemeSuccess; both values are Strings and
 * must be parsed before any calculation.
 */
package com.evnotro.moudles.charge.selectmoney.bean;

public class ChargingSchemeDTO {

    private String danjia;	//	String	单价
    private String schUnit;	//	String	度

    public String getDanjia() {
        return danjia;
    }

    public void setDanjia(String danjia) {
        this.danjia = danjia;
    }

    public String getSchUnit() {
        return schUnit;
    }

    public void setSchUnit(String schUnit) {
        this.schUnit = schUnit;
    }
}
