package com.evnotro.moudles.main.home.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 调查问卷入口配置
 * hideEntranceIcon 1 shows the floating survey icon on the home page; any other value keeps it
 * hidden.
 */
@Data
public class WenJuanIconDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Integer, so a missing value is null, which is not 1 and keeps the icon hidden.
     */
    private Integer hideEntranceIcon;
}
