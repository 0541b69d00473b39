package com.garbelia.minixmpp.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期工具
 *
 * Local times are kept as text in the form "yyyy-MM-dd HH:mm:ss.SSS", which sorts in time order;
 * XMPP stamps are UTC.
 */
public class DateUtil {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";
    private static final String XMPP_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String[] XMPP_STAMP_PATTERNS = {XMPP_PATTERN, "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyyMMdd'T'HH:mm:ss"};

    public static Date getDate() {
        return new Date();
    }

    public static String date2Str(Date date) {
        return date2Str(date, DEFAULT_PATTERN);
    }

    /**
     * A null date gives "".
     */
    public static String date2Str(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * Parses the default form; null or unparsable text gives null.
     */
    public static Date str2Date(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            return new SimpleDateFormat(DEFAULT_PATTERN, Locale.US).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String date2XMPP_UTC(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(XMPP_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * Parses a UTC stamp as XEP-0082 or the legacy jabber:x:delay form; anything else gives the
     * current time.
     */
    public static Date formatXMPPStamp(String stamp) {
        if (!TextUtils.isEmpty(stamp)) {
            for (String pattern : XMPP_STAMP_PATTERNS) {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    return format.parse(stamp);
                } catch (ParseException e) {
                    // try the next form
                }
            }
        }
        return getDate();
    }

    /**
     * Negative when d1 is before d2, 0 when equal; a null date counts as later than any other.
     */
    public static int compareTo(Date d1, Date d2) {
        if (d1 == null || d2 == null) {
            return d1 == d2 ? 0 : (d1 == null ? 1 : -1);
        }
        return d1.compareTo(d2);
    }
}
