package com.evnotro.moudles.charge.selectmoney.bean;

import java.io.Serializable;

public class SurveyUserCoupon  implements Serializable{

    /**
     * Fixed serial ID so this object can nest inside ChargeSendCoupon when serialized.
     */
    private static final long serialVersionUID = -8328823412201447619L;
    //主键ID
    private String id;
    //运营商名称
    private String opName;
    //标题
    private String title;
    //优惠券类型 0用户积分币兑换 1充电次数 2充电度数 3充电金额 4所有
    private Integer type;
    //有效期
    private Long validDay;
    //对应类型值
    private String subConditionCoupon;
    //使用条件:0.首次充电礼包赠送、1.注册礼包赠送
    private Integer useCondition;
    //附加限制 0高端设备 1普通设备 2不限制
    private String subConditionLimit;
    //使用金额
    private String subConditionPaymoney;
    //优惠券状态 0有效 1过期
    private Integer state;
    //时间类型 0有效期天数 1固定截止时间
    private Integer timeType;
    /**
     * This class has no accessors, so fields are reached only by reflection, for example by a JSON
     * mapper.
     */
    private String surveyId;


}
