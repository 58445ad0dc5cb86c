/*
 * Static helpers that format and parse dates with SimpleDateFormat and derive calendar facts.
 * These are days in a month, weekday names, the previous day, and relative labels for today and
 * the two days before. Each call builds its own formatter. parseDate and toHourMinute print the
 * stack trace of a parse failure and return null or an empty string.
 */
package com.quaralia.frame.core.datetime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 * 
 */
public class DateUtil {
	// 日期格式化字符串，12小时制时间格式
	public static String pattern12Hour = "yyyy-MM-dd hh:mm:ss";
	// 日期格式化字符串，24小时制时间格式
	public static String pattern24Hour = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 返回某年某月的天数
	 * 
	 * @param year
	 * @param month
	 *            月份(1-12)
	 * @return
	 */
	public static int getDaysInMonth(int year, int month) {
		// month is 1 to 12 and becomes Calendar's 0-based month; rolling back one day from day 1
		// wraps within the same month to its last day, for example 29 for February of a leap year.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month - 1);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.roll(Calendar.DAY_OF_MONTH, -1);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		return day;
	}

	/**
	 * 返回当前时间(24h制)
	 * 
	 * @return
	 */
	public static String getCurrentDateTime() {
		return formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 根据索引返回星期
	 * 
	 * @param index
	 * @return
	 */
	public static String getChineseWeekday(int index) {
		// Indexes outside 0 to 6 match no case and yield an empty string.
		String weekday = "";
		switch (index) {
		case 0:

			weekday = "星期日";
			break;
		case 1:

			weekday = "星期一";
			break;
		case 2:

			weekday = "星期二";
			break;
		case 3:

			weekday = "星期三";
			break;
		case 4:

			weekday = "星期四";
			break;
		case 5:

			weekday = "星期五";
			break;
		case 6:

			weekday = "星期六";
			break;
		}

		return weekday;
	}

	/**
	 * 根据某一天返回星期
	 * 
	 * @param date
	 * @return
	 */
	public static String getWeekdayOfDate(String date) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.setTime(parseDate(date, "yyyy-MM-dd"));
		// Field 7 is DAY_OF_WEEK, 1 for Sunday through 7 for Saturday; subtracting 1 gives the 0
		// to 6 index getChineseWeekday expects. The input must be yyyy-MM-dd.
		int day = cal.get(7) - 1;
		return getChineseWeekday(day);
	}

	/**
	 * 格式化
	 * 
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static String formatDate(Date date, String pattern) {
		if (date != null) {
			return new SimpleDateFormat(pattern).format(date);
		}
		// A null date gives an empty string rather than an exception.
		return "";
	}

	/**
	 * 格式化日期
	 * 
	 * @param datestr
	 * @param pattern
	 * @return
	 */
	public static Date parseDate(String datestr, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			return sdf.parse(datestr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Unparseable input returns null after printing the stack trace.
		return null;
	}

	/**
	 * 返回当前时间(24h制)
	 * 
	 * @return
	 */
	public static String getCurrentHourMinute() {
		return formatDate(new Date(), "HH:mm");
	}

	/**
	 * 根据日期返回描述 如果不能返回描述则返回日期本身
	 * 
	 * @param reqdate
	 * @return
	 */
	public static String getRelativeDayLabel(String reqdate) {
		if (reqdate == null)
			return "";
		// Only the part before the first space is compared, so a yyyy-MM-dd HH:mm:ss value matches
		// on its date alone.
		String reqday = reqdate.split(" ")[0];
		String nowday = getCurrentDateTime().split(" ")[0];
		String yesterday = getPreviousDay(nowday);
		String preyesterday = getPreviousDay(yesterday);
		if (reqday.equals(nowday)) {
			return "今天";
		} else if (yesterday.equals(reqday)) {
			return "昨天";
		} else if (preyesterday.equals(reqday)) {
			return "前天";
		}
		// A value outside the three days is returned unchanged, including its time part.
		return reqdate;
	}

	/**
	 * 获取某天的前一天，参数格式"yyyy-MM-dd"
	 * 
	 * @param date
	 * @return
	 */
	public static String getPreviousDay(String date) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date dateR = null;
		try {
			dateR = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		cal.setTime(dateR);
		// Calendar is lenient by default, so day 0 becomes the last day of the previous month; the
		// first of March gives the last day of February.
		cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 1);
		return sdf.format(cal.getTime());
	}

	/**
	 * yyyy/MM/dd HH:mm:ss返回 HH:mm
	 * 
	 * @param time
	 * @return
	 */
	public static String toHourMinute(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
		try {
			// Input must use slashes, as in yyyy/MM/dd HH:mm:ss; unparseable input gives an empty
			// string.
			return sdf2.format(sdf.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

}
