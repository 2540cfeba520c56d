package com.evnotro.moudles.survey.bean;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

/**
 * Coupon record returned within the coupon state; Serializable so it can be passed between Android
 * components.
 */
@Data
public class UserCoupon implements Serializable {
    private static final long serialVersionUID = 4695587891123800400L;
    private String id; //优惠券编号
    private String userName;//所属用户名
    private String title;//优惠券名称
    /**
     * The capitalized field name is also the JSON key that Gson matches by default.
     */
    private String SurveyId;//问卷ID
    /**
     * BigDecimal keeps the face value exact, without floating-point rounding.
     */
    private BigDecimal money;//面值
    private Integer type;//分类
    private Integer useCondition; //使用条件
    private String subCondition;//消费条件
    private Integer timeType;//有效期类型
    private String startTime;//开始时间
    private String endTime;//结束有效时间
    private Integer isUse;//是否使用
    private String createTime;//创建时间
    private String useTime;//使用时间
    private String couponFrom;//优惠券来源
}
