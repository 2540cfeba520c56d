/*
 * Serializable value object for one poster setting, where Lombok generates getters, setters,
 * equals, hashCode, toString, a builder, and both no-arg and all-arg constructors over the seven
 * fields.
 */
package com.evnotro.moudles.charge.huodong.bean;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

// 小区活动海报的配置
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class ConstantXiaoquActivityHaibao implements Serializable {

    private static final long serialVersionUID = 2876240558016993758L;
    private Integer id;
    private String xiaoqu;
    private Integer isActive;
    private String imgUrl;//首页营销图片
    private String scalType;
    private String topBackgroudColor;
    private String bottomBackgroudColor;

}
