/*
 * Result callback for payment calls that carries a success object, a failure message, a typed list
 * or a status code.
 */
package com.evnotro.moudles.charge.payutil;

import java.util.List;

public interface IPayCommonCallback<T> {
    void success(Object object);

    void fail(String msg);

    void list(List<T> list);

    /**
     * 1-成功
     * -1-失败
     * -2-系统繁忙
     * -3-获取不到约束串秘钥
     */
    void code(int code, String msg);
}
