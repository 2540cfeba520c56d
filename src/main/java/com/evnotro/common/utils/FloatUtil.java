/*
 * Rounds a Float, or a number given as a string, to a set number of decimals with HALF_UP, and
 * returns 0 for null or failing input.
 */
package com.evnotro.common.utils;

import android.util.Log;

import java.math.BigDecimal;

public class FloatUtil {
    public static float parseFloat(Float p, int length) {
        if (p == null) {
            return (float) 0.0;
        }

        try {

            // A BigDecimal made from a float holds the float's exact binary value, so 0.1f rounds
            // from a value slightly above 0.1.
            BigDecimal bigDecimal = new BigDecimal(p.floatValue());
            float aFloat = bigDecimal.setScale(length, BigDecimal.ROUND_HALF_UP).floatValue();
            return aFloat;

        } catch (Exception e) {
            Log.e("DoubleUtil", e.getMessage());
            return (float) 0.0;
        }

    }

    public static float parseStringAsFloat(String p, int length) {
        if (p == null) {
            return (float) 0.0;
        }

        try {

            // The string is read exactly, so "1.25" with 1 decimal gives 1.3.
            BigDecimal bigDecimal = new BigDecimal(p);
            float aFloat = bigDecimal.setScale(length, BigDecimal.ROUND_HALF_UP).floatValue();
            return aFloat;

        } catch (Exception e) {
            Log.e("DoubleUtil", e.getMessage());
            return (float) 0.0;
        }

    }

}
