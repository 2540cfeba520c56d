/*
 * Rounds Double values and turns them into strings with a fixed number of decimals, mapping null
 * or failing input to zero. parseDouble2 rounds with NumberFormatUtil first, then pads or trims
 * the digits through fillZero.
 */
package com.evnotro.common.utils;

import android.util.Log;

import java.math.BigDecimal;

public class DoubleUtil {
    public static Double parseDouble(Double p, int length) {
        try {
            // Null becomes 0.0 before any rounding is tried.
            if (p == null) return new Double(0.0);
            p = NumberFormatUtil.numberFormatDouble(p, length);
        } catch (Exception e) {
            Log.e("DoubleUtil", e.getMessage());
            p = new Double(0.0);
        }
        return p;
    }

    public static String parseDouble2(Double p, int decimal)

    {
        // The string returned if rounding or padding throws.
        String s = "0";
        try {
            p = NumberFormatUtil.numberFormatDouble(p, decimal);//先保留几位小数
            s = fillZero(p, decimal);//再把该补上0的 补上
        } catch (Exception e) {
            Log.e("DoubleUtil", e.getMessage());
            s = "0";
        }
        return s;
    }

    public static String fillZero(Double p, int decimal)

    {

        String dString = "";

        // Null is handled as 0.0.
        if (p == null || p == 0.0D) {
            p = 0.0D;
        }
        dString = String.valueOf(p);

        Log.e("DoubleUtil", "fillZero: dString==" + dString);

        // Splits the text of String.valueOf at the first dot, so 1.5 gives "1" and "5".
        String[] str = dString.split("\\.", 2);

        // With 0 decimals only the whole-number part is returned, with no dot.
        if (decimal == 0) return str[0];

        // 尾部要补 的0的个数
        int count = decimal - str[1].length();
        if (count == 0)

            return dString;

        else if (count >= 1)

        {

            for (int i = 0; i < count; i++)

            {

                dString = dString + "0";

            }
            Log.e("DoubleUtil", "fillZero: dString==" + dString);
            return dString;

        } else if (count < 0) {
            int a = -count;
            String ss = dString.substring(0, dString.length() - a);
            return ss;
        } else

        {

            return "0";

        }

    }

    public static void main(String[] args)

    {

        // Prints 0.0 padded to three decimals, "0.000".
        System.out.println(fillZero(0.0D, 3));

        System.out.println(fillZero(0.0D, 4));

        System.out.println(fillZero(0.0D, 4));

    }

    public static Double parseStringAsDouble(String p, int length) {

        try {

            if (p == null) return new Double(0.0);

            BigDecimal bigDecimal = new BigDecimal(p);
            // BigDecimal reads the string exactly, then rounds HALF_UP: "2.345" with 2 decimals
            // gives 2.35. A string that is not a number is caught and gives 0.0.
            Double aDouble = bigDecimal.setScale(length, BigDecimal.ROUND_HALF_UP).doubleValue();

            return aDouble;

        } catch (Exception e) {

            Log.e("DoubleUtil", e.getMessage());

            return new Double(0.0);

        }

    }


}
