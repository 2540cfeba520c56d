/*
 * Serializable pair of a server address and its load weight; Lombok generates accessors, equals,
 * hashCode, toString and both constructors.
 */
package com.evnotro.common.bean.clientloadbalance;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 可用的服务器地址及其负载权重
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class AvalableServerIP implements Serializable {

    private static final long serialVersionUID = 1L;

    private String serverIP; // 服务器地址: 前缀 + ip + 后缀

    private Integer loadRate; // 负载权重: 在可用列表中重复的次数
}
