/*
 * Formats a Date with a pattern the caller supplies.
 */
package com.mycompany.iread.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * 按格式输出日期
	 */
	public static String getDateTime(String pattern, Date date) {
		// Builds a new formatter on each call because SimpleDateFormat keeps mutable state; it
		// uses the default time zone and locale.
		return new SimpleDateFormat(pattern).format(date);
	}
}
