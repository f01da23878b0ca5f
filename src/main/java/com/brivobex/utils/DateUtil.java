/*
 * Formats Unix-second timestamps with Locale.CHINA patterns through one shared format helper,
 * extracts the year, month or day, and parses a date string back to milliseconds. Every conversion
 * uses the device's default time zone, so the output differs between devices set to different
 * zones.
 */
package com.brivobex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具，参数都是 Unix 秒
 */
public final class DateUtil {
	private DateUtil() {
	}

	static String format(long seconds, String pattern) {
		// seconds is a long, so multiplying by 1000 is done in long arithmetic and does not
		// overflow int.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
	}

	/**
	 * 取时间的一部分：0 年，1 月（从 1 开始），2 日
	 */
	public static int cutTime(long seconds, int field) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(seconds * 1000);
		switch (field) {
		case 0:
			return calendar.get(Calendar.YEAR);
		case 1:
			// Calendar months start at 0, so one is added.
			return calendar.get(Calendar.MONTH) + 1;
		// Any field other than 0 or 1, for example 2 or 7, returns the day of the month.
		default:
			return calendar.get(Calendar.DAY_OF_MONTH);
		}
	}

	/** 如 2016-05-01 18:30:00 */
	public static String getDateTimeyyyyMMddHHmmss(long seconds) {
		return format(seconds, "yyyy-MM-dd HH:mm:ss");
	}

	/** 如 2016-05-01 */
	public static String getStringDate(long seconds) {
		return format(seconds, "yyyy-MM-dd");
	}

	/** 如 18:30 */
	public static String getHourDate(long seconds) {
		return format(seconds, "HH:mm");
	}

	public static String getYear(long seconds) {
		return format(seconds, "yyyy");
	}

	public static String getMonth(long seconds) {
		return format(seconds, "MM");
	}

	public static String getDay(long seconds) {
		return format(seconds, "dd");
	}

	/** getMonth 的月份如 "05" 显示为 "5月" */
	public static String GetMonthByCode(String code) {
		// trim and parseInt drop the leading zero, so 05 gives 5; text that is not a number throws
		// NumberFormatException.
		return Integer.parseInt(code.trim()) + "月";
	}

	/**
	 * 由 getStringDate 显示的日期文字（后面可跟其他文字）得出毫秒数；不是日期时为空串
	 */
	public static String getMillisecondsFromString(String text) {
		try {
			// parse reads only the leading date and ignores trailing text; the result is local
			// midnight of that day in milliseconds, returned as a string.
			return String.valueOf(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(text).getTime());
		} catch (ParseException e) {
			return "";
		}
	}
}
