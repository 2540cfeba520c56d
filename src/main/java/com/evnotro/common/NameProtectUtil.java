/*
 * Masks personal names for display. protectedName keeps the first character of a two-character
 * name and adds one star. For longer names it keeps the first and last characters with stars
 * between them, and it returns an empty string for shorter input. protectedName2 does the same,
 * except that names under two characters come back unchanged. Both methods trim first, so a null
 * name throws NullPointerException.
 */
package com.evnotro.common;

public class NameProtectUtil {
    static int RESULT_NAME_LENGTH=2;

    /**
     * 姓名脱敏：两字名保留首字后接*，多字名保留首尾字、中间用*填充，其余返回空串
     * @param name  姓名
     * @return
     */
    public static  String protectedName(String name) {
        name = name.trim();
        char[] realName = name.toCharArray();
        String str = "";
        if (realName.length == RESULT_NAME_LENGTH) {
            str = realName[0] + "*";
            if (realName.length == RESULT_NAME_LENGTH){
                return str;
            }
        }
        if (realName.length > RESULT_NAME_LENGTH) {
            // The loop adds one star per middle character, e.g. for a four-character name it runs
            // twice, giving first + "**" + last.
            for (int i = 0; i < realName.length - RESULT_NAME_LENGTH; i++) {
                str = str + "*";
            }
            str = realName[0] + str + realName[realName.length - 1];//保留第一个字和最后一个字，中间填充适当的*

        }
        return str;
    }

    public static  String protectedName2(String name){
        name = name.trim();
        if (name.length()<2)
            return name;
        char[] realName = name.toCharArray();
        String str = "";
        str = realName[0] + "*";
        if (realName.length >= 3) {
            String stars = "";
            // Same count as above, e.g. three characters give first + "*" + last.
            for (int i = 0; i < realName.length - 2; i++) {
                stars = stars + "*";
            }
            str = realName[0] + stars + realName[realName.length - 1];//保留第一个字和最后一个字，中间填充适当的*

        }
        return str;
    }
}
