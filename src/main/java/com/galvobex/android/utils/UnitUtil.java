/*
 * Formats byte counts with binary units and checks strings for a fixed set of special characters.
 */
package com.galvobex.android.utils;

public class UnitUtil {
    public static String convert(float size) {
        String[] unit = { "B", "KB", "MB", "GB", "TB", "PB", "**" };
        final int lastIdx = unit.length - 1;
        final String formatFUnit = "%1$-1.2f%2$s";
        final String formatDUnit = "%1$-1d%2$s";

        int index = 0;
        // Strictly greater than 1024, so 1024 stays "1024B" while 1536 becomes 1.5 and prints
        // "1.50KB".
        while (size > 1024) {
            size /= 1024;
            index++;
        }

        int sizeInt = (int) size;
        // Whole values drop the decimals: 2048 gives "2KB".
        boolean isfloat = (size - sizeInt) > 0;
        // Values beyond the PB range are labelled "**".
        index = index < lastIdx ? index : lastIdx;
        return isfloat ? String.format(formatFUnit, size, unit[index]) : String
                .format(formatDUnit, sizeInt, unit[index]);
    }

    /**
     * 字符过滤，含有特殊字符时返回 false
     */
    public static boolean charFilter(String charStr) {

        char[] chars = charStr.toCharArray();
        for (char filterChar : chars) {
            // Returns false at the first listed character; an empty string returns true.
            switch (filterChar) {
                case '\\':    // 反斜杠字符
                case '/':    // 正斜杠字符
                case '!':    // 逻辑非字符
                case '@':    // @ 符
                case '#':    // 数字符号字符
                case '$':    // 美元符
                case '%':    // 百分号字符
                case '~':    // 取反字符
                case '^':    // 乘方符
                case '&':    // 与字符
                    return false;

            }
        }

        return true;
    }


}
