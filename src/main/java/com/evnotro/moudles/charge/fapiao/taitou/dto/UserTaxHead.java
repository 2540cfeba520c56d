/*
 * Serializable holder for one set of tax-head details: a numeric id, userName and userEmail, plus
 * fplx, ttType, gmfMc, gmfNsrsbh, gmfDzdh and gmfYhzh strings. Lombok @Data generates the
 * accessors, equals, hashCode and toString, and @NoArgsConstructor adds an empty constructor.
 */
package com.evnotro.moudles.charge.fapiao.taitou.dto;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class UserTaxHead implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer id;
    private String userName;
    private String userEmail;
    private String fplx;
    private String ttType;
    private String gmfMc;
    private String gmfNsrsbh;
    private String gmfDzdh;
    private String gmfYhzh;

    /**
     * Sets every field at once, in declaration order.
     */
    public UserTaxHead(Integer id, String userName, String userEmail, String fplx, String ttType, String gmfMc, String gmfNsrsbh, String gmfDzdh, String gmfYhzh) {
        this.id = id;
        this.userName = userName;
        this.userEmail = userEmail;
        this.fplx = fplx;
        this.ttType = ttType;
        this.gmfMc = gmfMc;
        this.gmfNsrsbh = gmfNsrsbh;
        this.gmfDzdh = gmfDzdh;
        this.gmfYhzh = gmfYhzh;
    }
}
