/*
 * Callback for a bare result code and message; the AliPay key checks go on only when the code is
 * 1.
 */
package com.evnotro.moudles.charge.payutil;

public interface IPayCommonCallbackSimple {

    /**
     * 1-成功
     */
    void code(int code, String msg);
}
