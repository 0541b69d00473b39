/*
 * Measures and cuts strings by a width where each char below 0x80 counts 1 and any other char
 * counts 2. truncate weighs chars the same way getBytes does, so a kept prefix fits the byte
 * budget that getBytes would report.
 */
package com.tencent.qrobotmini.utils;

/**
 * 按“字节数”计算与截断字符串：ASCII 字符算 1，其它（如汉字）算 2。
 */
public class StringAddition {

    public static int getBytes(String s) {
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            count += s.charAt(i) < 0x80 ? 1 : 2;
        }
        return count;
    }

    /**
     * 截断到不超过 length 个字节。
     *
     * @param addEllipsis 截断时是否加 "..."（占 3 个字节）
     * @param keepWholeWord 截断时是否退到最后一个空格处
     */
    public static String truncate(String s, int length, boolean addEllipsis, boolean keepWholeWord) {
        if (getBytes(s) <= length) {
            return s;
        }
        // With addEllipsis and a length below 3, limit goes negative: nothing is kept and the
        // result is just "...".
        int limit = addEllipsis ? length - 3 : length;
        int count = 0;
        int end = 0;
        while (end < s.length()) {
            int w = s.charAt(end) < 0x80 ? 1 : 2;
            // Stops before a char that would overflow. For example, "ab中" with limit 3 keeps "ab"
            // (2 bytes), since 中 would make 4.
            if (count + w > limit) {
                break;
            }
            count += w;
            end++;
        }
        String cut = s.substring(0, end);
        // A space at index 0 alone does not count. The cut drops the last space and everything
        // after it.
        if (keepWholeWord && cut.lastIndexOf(' ') > 0) {
            cut = cut.substring(0, cut.lastIndexOf(' '));
        }
        return addEllipsis ? cut + "..." : cut;
    }
}
