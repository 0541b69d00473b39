/*
 * Turns the current time into text and server time values into Dates, falling back to the epoch
 * when no format fits.
 */
package com.garbelia.minifamily.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：当前时间字符串与服务器时间戳的解析。
 */
public class MyDate {

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 当前时间，如 "2015-06-01 08:30:00"。
	 */
	public static String getDateEN() {
		return new SimpleDateFormat(FORMAT, Locale.ENGLISH).format(new Date());
	}

	/**
	 * 解析服务器的时间：数字为时间戳（10位为秒，否则毫秒），否则按 "yyyy-MM-dd HH:mm:ss" 或 "yyyy-MM-dd"。
	 * 无法解析时为 1970-01-01。
	 */
	public static Date formatStamp(String stamp) {
		String s = stamp == null ? "" : stamp.trim();
		if (s.matches("\\d+")) {
			long t = Long.parseLong(s);
			// Up to ten digits are read as seconds and longer values as milliseconds, so 123 gives
			// 123000 ms after the epoch. Null is treated as empty, which matches no pattern and
			// yields the epoch.
			return new Date(s.length() <= 10 ? t * 1000 : t);
		}
		for (String f : new String[]{FORMAT, "yyyy-MM-dd"}) {
			try {
				return new SimpleDateFormat(f, Locale.ENGLISH).parse(s);
			} catch (ParseException e) {
				// 试下一种格式
			}
		}
		return new Date(0);
	}
}
