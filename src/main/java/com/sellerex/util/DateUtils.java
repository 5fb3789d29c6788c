package com.sellerex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间工具: 时间戳以秒为单位
 */
public class DateUtils {
	private static final long YEAR = 365L * 24 * 3600;

	/** 日期字符串转时间戳(秒) */
	public static String date2TimeStamp(String date, String format) {
		try {
			return String.valueOf(new SimpleDateFormat(format, Locale.CHINA).parse(date).getTime() / 1000);
		} catch (ParseException e) {
			return "0";
		}
	}

	/** 距今的年数, 如"3年" */
	public static String ago(long timestamp) {
		return (System.currentTimeMillis() / 1000 - timestamp) / YEAR + "年";
	}

	/** 距今的时间差, 如"5分钟前" */
	public static String convertTimeToFormat(long timestamp) {
		long time = System.currentTimeMillis() / 1000 - timestamp;
		if (time < 60)
			return "刚刚";
		if (time < 3600)
			return time / 60 + "分钟前";
		if (time < 24 * 3600)
			return time / 3600 + "小时前";
		if (time < 30L * 24 * 3600)
			return time / (24 * 3600) + "天前";
		if (time < YEAR)
			return time / (30L * 24 * 3600) + "个月前";
		return time / YEAR + "年前";
	}
}
