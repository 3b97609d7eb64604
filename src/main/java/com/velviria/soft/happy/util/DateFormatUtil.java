/*
 * Turns server time strings into relative labels, falling back to a date for older times. Both the
 * space and the 'T' separated forms parse with the same pattern.
 */
package com.velviria.soft.happy.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器时间（CreateTime，"yyyy-MM-dd HH:mm:ss"，也接受 "yyyy-MM-ddTHH:mm:ss"）的显示
 */
public class DateFormatUtil {
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	private SimpleDateFormat mParseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	/**
	 * 相对时间：刚刚、N分钟前、N小时前、N天前（7天内），更早的显示日期；
	 * 无法解析时原样返回（null 时为 ""）
	 */
	public String getNewTimeShow(String time) {
		if (StringUtil.isEmptyOrNull(time)) {
			return "";
		}
		Date date;
		try {
			// Replacing 'T' with a space lets "yyyy-MM-ddTHH:mm:ss" parse with the space pattern.
			date = mParseFormat.parse(time.replace('T', ' '));
		} catch (ParseException e) {
			return time;
		}
		// A time in the future gives a negative diff and shows "刚刚". Integer division rounds down:
		// 90 minutes gives "1小时前".
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return (diff / MINUTE) + "分钟前";
		} else if (diff < DAY) {
			return (diff / HOUR) + "小时前";
		} else if (diff < 7 * DAY) {
			return (diff / DAY) + "天前";
		}
		return mDateFormat.format(date);
	}
}
