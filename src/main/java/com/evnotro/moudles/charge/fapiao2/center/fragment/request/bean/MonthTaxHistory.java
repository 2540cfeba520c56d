/*
 * Holds one month's tax record for the request list: an id, a user name, a serial number, year and
 * month as strings, a BigDecimal total fee, a status code and description, two more string fields
 * and a list selection flag. It is Serializable with a fixed serialVersionUID. Plain setters and
 * getters expose each field without checks, and equals, hashCode and toString all cover every
 * field, the selection flag included.
 */
package com.evnotro.moudles.charge.fapiao2.center.fragment.request.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class MonthTaxHistory implements Serializable {

    /**
     * Pinning the version stops Java serialization from deriving one from the class shape, so
     * field changes need this value kept in mind.
     */
    private static final long serialVersionUID = 1L;

    private Integer id;

    private String userName;
    private String serieNo;
    private String tyear;
    private String tmonth;
    /**
     * The list adapter divides this by 100 when statuscode is "-1" and shows it unchanged
     * otherwise, so how it is read depends on the status.
     */
    private BigDecimal totalFee;

    /**
     * These defaults stay until a setter replaces them, and the adapter checks the "-1" code when
     * it formats totalFee.
     */
    private String statuscode = "-1";
    private String statusdesc = "待申请";
    private String fpqqlsh;
    private String reqTime;

    //列表中的选中状态
    private boolean isSelected = false;

    /**
     * equals asks the other object's canEqual, so a subclass can refuse equality and keep the
     * comparison symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof MonthTaxHistory;
    }

    /**
     * Compares every field, and two nulls count as equal. isSelected is compared too, so toggling
     * selection makes an otherwise identical record unequal. totalFee uses BigDecimal.equals,
     * which also compares scale, so 1.0 and 1.00 differ.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof MonthTaxHistory)) return false;
        MonthTaxHistory other = (MonthTaxHistory) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.isSelected() != other.isSelected()) return false;
        Integer this$id = this.getId();
        Integer other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        String this$userName = this.getUserName();
        String other$userName = other.getUserName();
        if (this$userName == null ? other$userName != null : !this$userName.equals(other$userName))
            return false;
        String this$serieNo = this.getSerieNo();
        String other$serieNo = other.getSerieNo();
        if (this$serieNo == null ? other$serieNo != null : !this$serieNo.equals(other$serieNo))
            return false;
        String this$tyear = this.getTyear();
        String other$tyear = other.getTyear();
        if (this$tyear == null ? other$tyear != null : !this$tyear.equals(other$tyear)) return false;
        String this$tmonth = this.getTmonth();
        String other$tmonth = other.getTmonth();
        if (this$tmonth == null ? other$tmonth != null : !this$tmonth.equals(other$tmonth))
            return false;
        BigDecimal this$totalFee = this.getTotalFee();
        BigDecimal other$totalFee = other.getTotalFee();
        if (this$totalFee == null ? other$totalFee != null : !this$totalFee.equals(other$totalFee))
            return false;
        String this$statuscode = this.getStatuscode();
        String other$statuscode = other.getStatuscode();
        if (this$statuscode == null ? other$statuscode != null : !this$statuscode.equals(other$statuscode))
            return false;
        String this$statusdesc = this.getStatusdesc();
        String other$statusdesc = other.getStatusdesc();
        if (this$statusdesc == null ? other$statusdesc != null : !this$statusdesc.equals(other$statusdesc))
            return false;
        String this$fpqqlsh = this.getFpqqlsh();
        String other$fpqqlsh = other.getFpqqlsh();
        if (this$fpqqlsh == null ? other$fpqqlsh != null : !this$fpqqlsh.equals(other$fpqqlsh))
            return false;
        String this$reqTime = this.getReqTime();
        String other$reqTime = other.getReqTime();
        if (this$reqTime == null ? other$reqTime != null : !this$reqTime.equals(other$reqTime))
            return false;
        return true;
    }

    /**
     * Mixes the same fields as equals with multiplier 59, using 79 or 97 for the selection flag
     * and 43 for each null, so equal objects hash alike. Changing any field, selection included,
     * changes the hash of an object held in a hash-based collection.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + (this.isSelected() ? 79 : 97);
        Integer $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        String $userName = this.getUserName();
        result = result * PRIME + ($userName == null ? 43 : $userName.hashCode());
        String $serieNo = this.getSerieNo();
        result = result * PRIME + ($serieNo == null ? 43 : $serieNo.hashCode());
        String $tyear = this.getTyear();
        result = result * PRIME + ($tyear == null ? 43 : $tyear.hashCode());
        String $tmonth = this.getTmonth();
        result = result * PRIME + ($tmonth == null ? 43 : $tmonth.hashCode());
        BigDecimal $totalFee = this.getTotalFee();
        result = result * PRIME + ($totalFee == null ? 43 : $totalFee.hashCode());
        String $statuscode = this.getStatuscode();
        result = result * PRIME + ($statuscode == null ? 43 : $statuscode.hashCode());
        String $statusdesc = this.getStatusdesc();
        result = result * PRIME + ($statusdesc == null ? 43 : $statusdesc.hashCode());
        String $fpqqlsh = this.getFpqqlsh();
        result = result * PRIME + ($fpqqlsh == null ? 43 : $fpqqlsh.hashCode());
        String $reqTime = this.getReqTime();
        result = result * PRIME + ($reqTime == null ? 43 : $reqTime.hashCode());
        return result;
    }

    public void setFpqqlsh(String fpqqlsh) {
        this.fpqqlsh = fpqqlsh;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setReqTime(String reqTime) {
        this.reqTime = reqTime;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setSerieNo(String serieNo) {
        this.serieNo = serieNo;
    }

    public void setStatuscode(String statuscode) {
        this.statuscode = statuscode;
    }

    public void setStatusdesc(String statusdesc) {
        this.statusdesc = statusdesc;
    }

    public void setTmonth(String tmonth) {
        this.tmonth = tmonth;
    }

    public void setTotalFee(BigDecimal totalFee) {
        this.totalFee = totalFee;
    }

    public void setTyear(String tyear) {
        this.tyear = tyear;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Prints every field through its getter in declaration order, with nulls shown as null.
     */
    public String toString() {
        return "MonthTaxHistory(id=" + this.getId() + ", userName=" + this.getUserName() + ", serieNo=" + this.getSerieNo() + ", tyear=" + this.getTyear() + ", tmonth=" + this.getTmonth() + ", totalFee=" + this.getTotalFee() + ", statuscode=" + this.getStatuscode() + ", statusdesc=" + this.getStatusdesc() + ", fpqqlsh=" + this.getFpqqlsh() + ", reqTime=" + this.getReqTime() + ", isSelected=" + this.isSelected() + ")";
    }

    public Integer getId() {
        return this.id;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getSerieNo() {
        return this.serieNo;
    }

    public String getTyear() {
        return this.tyear;
    }

    public String getTmonth() {
        return this.tmonth;
    }

    public BigDecimal getTotalFee() {
        return this.totalFee;
    }

    public String getStatuscode() {
        return this.statuscode;
    }

    public String getStatusdesc() {
        return this.statusdesc;
    }

    public String getFpqqlsh() {
        return this.fpqqlsh;
    }

    public String getReqTime() {
        return this.reqTime;
    }

    public boolean isSelected() {
        return this.isSelected;
    }
}
