/*
 * Formats the current time in several patterns, parses date strings and compares dates or HH:mm
 * times. Each method creates its own SimpleDateFormat, except getNowDate_Year_Month_Day, which
 * formats once and keeps the result in a static field. getEarlyGapDays uses getCalendar to parse
 * its string with the caller's pattern and then compares it with the current date.
 */
package com.evnotro.common.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 获取当前日期的类
 */

public class DateUtil {
    //获取包含是 年+月+日+时间的String
    public static String getNowDateString() {
        // The pattern ends with a space, so the returned string ends with one too.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss ");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    //获取包含是 年+月+日+时间的String
    public static String getNowDateString2() {
        // Same layout with hyphens, and it also ends with a trailing space.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    public static String getNowDateString3() {
        // Gives only the year and the month, joined by a hyphen.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    /**
     * Filled on the first call and reused for the rest of the process.
     */
    private static String dateStr;

    // 返回 年 ，月 ，day
    public static String getNowDate_Year_Month_Day(int type) {
        // Only the first call formats the date. Later calls return parts of that same stored date,
        // even after the day has changed.
        if (dateStr == null) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            dateStr = formatter.format(curDate);
        }
        // type 0 gives the year, 1 the month and 2 the day. Any other index throws
        // ArrayIndexOutOfBoundsException.
        return dateStr.split("-", 3)[type];
    }


    /**
     * 时间转换函数 20180129_210651 -
     */
    public static String getNowDateSimpleString() {
        // Produces a 15-character date_time stamp. FileUtil names crash files with it and later
        // cuts exactly these 15 characters back out of the names.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    /**
     * 时间转换函数 yyyyMMddHHmmsss
     */
    public static String getNowDateSimpleString2() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmsss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    /**
     * 获取日历
     *
     * @param dateStr 日期字符串
     * @return
     * @throws ParseException
     */
    private static Calendar getCalendar(Context context, String dateStr, String formatv) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(formatv);
        Calendar calendar = Calendar.getInstance();
        // A string that does not match the pattern throws ParseException, which goes up to the
        // caller.
        calendar.setTime(sdf.parse(dateStr));
        return calendar;
    }

    /**
     * 判断 dateStr2 是否比当前日期早至少 gapDays 天（早于今年的日期一律为 true）
     *
     * @param dateStr2
     * @param gapDays
     * @return
     * @throws ParseException
     */
    public static boolean getEarlyGapDays(Context context, String formatv, int gapDays, String dateStr2) throws ParseException {
        Calendar calendar1 = Calendar.getInstance();//当前日期
        calendar1.setTime(new Date(System.currentTimeMillis()));

        Calendar calendar2 = getCalendar(context, dateStr2, formatv);//日期2

        // Years are compared first, so a date in any earlier year counts as old enough, whatever
        // the gap.
        if (calendar2.get(Calendar.YEAR) < calendar1.get(Calendar.YEAR)) {
            return true;
        } else if (calendar2.get(Calendar.YEAR) == calendar1.get(Calendar.YEAR)) {
            // Within the same year the gap is the difference in day of year. Today at day 40 and
            // the date at day 30 give 10, which meets a gap of 7. A later year falls through to
            // false.
            if (calendar1.get(Calendar.DAY_OF_YEAR) - calendar2.get(Calendar.DAY_OF_YEAR) >= gapDays)
                return true;
        }
        return false;
    }

    /**
     * HH:mm 如 7：00  格式
     * 判断 firsttime是不是 比secondtime晚
     */

    public static boolean isFirstTimeLatethanSecond(String fistTime, String secondTime) {
        // The limit of 2 splits "7:00" into "7" and "00". A string without a colon throws an index
        // exception, and non-digits throw NumberFormatException.
        String[] tt1 = fistTime.split(":", 2);
        int h1 = Integer.parseInt(tt1[0]);
        int m1 = Integer.parseInt(tt1[1]);
        String[] tt2 = secondTime.split(":", 2);
        int h2 = Integer.parseInt(tt2[0]);
        int m2 = Integer.parseInt(tt2[1]);

        // Returns true only when the first time is strictly later. 7:30 against 7:05 gives true,
        // and equal times give false.
        if (h1 > h2)
            return true;
        else if (h1 == h2 && m1 > m2)
            return true;
        return false;

    }

    /**
     * 获取时间
     *
     * @param date
     * @return
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String time = format.format(date);
        return time;
    }

    /**
     * 转换时间
     *
     * @param timeStr
     * @param formatStr
     * @return
     */
    public static Date parseDate(String timeStr, String formatStr) {
        // Returns null when parsing fails, after printing the stack trace, so callers must check
        // for null.
        Date date = null;
        try {
            SimpleDateFormat format1 = new SimpleDateFormat(formatStr);
            date = format1.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


}
