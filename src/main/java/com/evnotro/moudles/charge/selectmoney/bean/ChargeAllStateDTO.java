package com.evnotro.moudles.charge.selectmoney.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok generates getters, setters, equals, a builder and both constructors.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ChargeAllStateDTO {

    /**
     * All state flags are strings, where "0" means on or normal and "1" means off or maintenance,
     * so compare them as strings, not ints.
     */
    private String chargeAllState;	//充电功能总开关 字符串 “0” 打开 “1” 关闭
    private String chargeWaterState;	//充电功能优惠标签 字符串 “0” 打开 “1” 关闭
    private String chargeCouponState;	//充电功能优惠券 字符串 “0” 打开 “1” 关闭
    private String chargeGiftState;	//充电功能赠送标签 字符串 “0” 打开 “1” 关闭
    private String chargeIconState;	//首页充电按钮状态 字符串 “0” 正常 “1” 代表维护

}
