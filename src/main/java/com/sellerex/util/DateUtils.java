/*
 * Converts between formatted dates and millisecond timestamps, and turns the time elapsed since a
 * timestamp into a short Chinese label, counting a year as 365 days and a month as 30 days.
 */
package com.sellerex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间工具: 时间戳以毫秒为单位
 */
public class DateUtils {
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;
	private static final long YEAR = 365 * DAY;

	/** 日期字符串转时间戳(毫秒) */
	public static String date2TimeStamp(String date, String format) {
		try {
			return String.valueOf(new SimpleDateFormat(format, Locale.CHINA).parse(date).getTime());
		} catch (ParseException e) {
			// A date that the pattern cannot parse yields "0" instead of throwing.
			return "0";
		}
	}

	/** 距今的年数, 如"3年" */
	public static String ago(long timestamp) {
		return (System.currentTimeMillis() - timestamp) / YEAR + "年";
	}

	/** 距今的时间差, 如"5分钟前" */
	public static String convertTimeToFormat(long timestamp) {
		// A timestamp in the future gives a negative difference, which falls under the first
		// branch and reads 刚刚.
		long time = System.currentTimeMillis() - timestamp;
		if (time < MINUTE)
			return "刚刚";
		if (time < HOUR)
			return time / MINUTE + "分钟前";
		if (time < DAY)
			return time / HOUR + "小时前";
		if (time < 30 * DAY)
			return time / DAY + "天前";
		if (time < YEAR)
			return time / (30 * DAY) + "个月前";
		return time / YEAR + "年前";
	}
}
