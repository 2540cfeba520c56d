/*
 * Serializable Lombok bean mirroring the server's reply envelope: an int code, a message string
 * and an untyped data payload, with no-arg and all-args constructors.
 */
package com.evnotro.open.net.bean;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 服务器统一回复：{"code":..,"msg":..,"data":..}
 * code 1：成功 0：无数据/失败 -1：错误提示 -2：登录过期
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code;

    private String msg;

    private Object data;
}
