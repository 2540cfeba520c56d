/*
 * Extracts a message from a throwable. For an UndeclaredThrowableException it looks through the
 * wrapper to the wrapped throwable.
 */
package com.evnotro.common.utils;

import java.lang.reflect.UndeclaredThrowableException;

/**
 * 异常信息处理类
 *
 */
public class ThrowableMessageUtil {
    public static String getMessage(Throwable e) {
        String msg = "";

        if (e instanceof UndeclaredThrowableException) {
            Throwable innerException = ((UndeclaredThrowableException) e).getUndeclaredThrowable();
            // The result stays "" when the wrapper has no cause, and may still be null if the
            // inner message is null.
            if (innerException != null) {
                msg = innerException.getMessage();
            }
        } else {
            msg = e.getMessage();
        }

        return msg;
    }
}
