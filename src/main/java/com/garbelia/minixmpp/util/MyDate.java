package com.garbelia.minixmpp.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 当前时间文本
 */
public class MyDate {

    /**
     * The current local time as "yyyy-MM-dd HH:mm:ss", the form of the server's optime.
     */
    public static String getDateEN() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
