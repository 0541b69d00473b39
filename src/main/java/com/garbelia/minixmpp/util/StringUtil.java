package com.garbelia.minixmpp.util;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * True unless the text is null, empty or "null".
     */
    public static boolean notEmpty(String text) {
        return text != null && text.length() > 0 && !"null".equals(text);
    }

    /**
     * Null becomes "".
     */
    public static String doEmpty(String text) {
        return text == null ? "" : text;
    }
}
