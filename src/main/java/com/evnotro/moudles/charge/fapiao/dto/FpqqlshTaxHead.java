/*
 * Serializable holder of four strings declared in one statement; the Lombok all-args constructor
 * takes them in declaration order: userEmail, fplx, ttType, gmfMc.
 */
package com.evnotro.moudles.charge.fapiao.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
public class FpqqlshTaxHead implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userEmail, fplx, ttType, gmfMc;

}
