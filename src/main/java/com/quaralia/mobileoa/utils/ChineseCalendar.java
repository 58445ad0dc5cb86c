/*
 * Converts a yyyy-MM-dd Gregorian date into a lunar month and day, and tells whether that date is
 * a solar-term day. The constructor does all the lunar work once: it counts days from the lunar
 * epoch, subtracts whole lunar years and then months using the packed year table, and stores the
 * month, day and leap flag that the getters format. The solar-term getter does not use that walk.
 * It computes the sun's longitude at the start and end of the day in UTC+8 and checks whether a
 * multiple of 15° lies between them.
 */
package com.quaralia.mobileoa.utils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 农历：由公历日期(yyyy-MM-dd)算出农历月、日及当天的节气
 */
public class ChineseCalendar {

	/**
	 * 1900-2100年的农历数据：低4位为闰月的月份(0表示无闰月)，
	 * 0x8000到0x10这12位依次为正月到腊月的大小(1为30天，0为29天)，0x10000位为闰月的大小
	 */
	private static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900-1909
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910-1919
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920-1929
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930-1939
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940-1949
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950-1959
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960-1969
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970-1979
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980-1989
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990-1999
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000-2009
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010-2019
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020-2029
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030-2039
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040-2049
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0, // 2050-2059
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060-2069
			0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070-2079
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080-2089
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090-2099
			0x0d520 // 2100
	};

	/**
	 * Indexed by lunarMonth - 1, so the leap month reuses the name of the month it follows.
	 */
	private static final String[] MONTH_NAMES = { "正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月",
			"冬月", "腊月" };

	/**
	 * Index 0 is one; getChineseDay subtracts a per-range offset from the day to pick the units
	 * digit.
	 */
	private static final String[] NUMBERS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	/**
	 * 二十四节气，自春分(太阳视黄经0°)起每15°一个
	 */
	private static final String[] SOLAR_TERMS = { "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋",
			"处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至", "小寒", "大寒", "立春", "雨水", "惊蛰" };

	/**
	 * The Gregorian date as parsed, month 1-based; after construction only getSolartem reads these
	 * three fields.
	 */
	private int year;
	private int month;
	private int day;

	/**
	 * lunarMonth is 1-based; when isLeapMonth is true the day lies in the leap month that follows
	 * lunarMonth.
	 */
	private int lunarMonth;
	private int lunarDay;
	private boolean isLeapMonth;

	/**
	 * @param date 公历日期，格式yyyy-MM-dd
	 */
	public ChineseCalendar(String date) {
		// The string needs three dash-separated integer parts; otherwise the array indexing or
		// parseInt throws.
		String[] parts = date.split("-");
		year = Integer.parseInt(parts[0]);
		month = Integer.parseInt(parts[1]);
		day = Integer.parseInt(parts[2]);

		// 距1900年正月初一(公历1900-01-31)的天数
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		// clear() drops the time of day, so both instants are midnight GMT and their difference
		// divides into whole days.
		cal.clear();
		cal.set(year, month - 1, day);
		long millis = cal.getTimeInMillis();
		cal.clear();
		cal.set(1900, 0, 31);
		// Example: 1900-02-01 gives offset 1, which ends up as day 2 of the first lunar month.
		int offset = (int) ((millis - cal.getTimeInMillis()) / 86400000L);

		int lunarYear = 1900;
		// Whole lunar years are subtracted until the rest fits in one year, leaving offset as the
		// zero-based day within lunarYear.
		while (offset >= yearDays(lunarYear)) {
			offset -= yearDays(lunarYear);
			lunarYear++;
		}

		// leap is the number of the month that is followed by a leap month, or 0 when the year has
		// none.
		int leap = LUNAR_INFO[lunarYear - 1900] & 0xf;
		lunarMonth = 1;
		isLeapMonth = false;
		while (true) {
			// Once month leap has been used up, the next pass takes the leap month with the same
			// number before the month count goes up.
			int days = isLeapMonth ? leapDays(lunarYear) : monthDays(lunarYear, lunarMonth);
			if (offset < days) {
				break;
			}
			offset -= days;
			// Example: with leap 4 the months run 1, 2, 3, 4, leap 4, 5, and the !isLeapMonth test
			// keeps leap 4 from repeating.
			if (!isLeapMonth && leap == lunarMonth) {
				isLeapMonth = true;
			} else {
				isLeapMonth = false;
				lunarMonth++;
			}
		}
		// offset is zero-based within the month, so the day number is one more.
		lunarDay = offset + 1;
	}

	/**
	 * 当天的节气，不是节气日时为""
	 */
	public String getSolartem() {
		// 北京时间当天0点到24点之间太阳视黄经跨过15°的整数倍，即为节气日
		double jd = julianDay(year, month, day) - 8 / 24.0;
		// jd is 0h UT of the date minus eight hours, which is midnight at UTC+8; start and end are
		// the sun's longitudes at that midnight and at the next one.
		double start = sunLongitude(jd);
		double end = sunLongitude(jd + 1);
		// A day that crosses 0° has its end wrap to a small value; adding 360 keeps end above
		// start.
		if (end < start) {
			end += 360;
		}
		// k*15 is the largest multiple of 15 not above end, and if it is not above start either,
		// no term was crossed. Example: start 359.5 and end 360.5 give k 24, 360 > 359.5, and
		// index 24 % 24 = 0.
		int k = (int) Math.floor(end / 15);
		if (k * 15 <= start) {
			return "";
		}
		return SOLAR_TERMS[k % 24];
	}

	/**
	 * 农历日，如"初一"、"十五"、"廿三"
	 */
	public String getChineseDay() {
		// Days 1-10 get "初", 11-19 get "十", 20 is spelled out, 21-29 get "廿", and anything else
		// gives "三十". Example: day 23 uses NUMBERS[2].
		if (lunarDay <= 10) {
			return "初" + NUMBERS[lunarDay - 1];
		} else if (lunarDay < 20) {
			return "十" + NUMBERS[lunarDay - 11];
		} else if (lunarDay == 20) {
			return "二十";
		} else if (lunarDay < 30) {
			return "廿" + NUMBERS[lunarDay - 21];
		}
		return "三十";
	}

	/**
	 * 农历月日，如"正月初一"、"闰四月十五"
	 */
	public String getChineseMouthDay() {
		// A leap month gets its prefix before the ordinary month name.
		return (isLeapMonth ? "闰" : "") + MONTH_NAMES[lunarMonth - 1] + getChineseDay();
	}

	private static int monthDays(int lunarYear, int lunarMonth) {
		// Month 1 tests bit 0x8000 (0x10000 >> 1) and month 12 tests 0x10, which is the layout
		// given on the table.
		return (LUNAR_INFO[lunarYear - 1900] & (0x10000 >> lunarMonth)) != 0 ? 30 : 29;
	}

	private static int leapDays(int lunarYear) {
		// Bit 0x10000 decides whether the leap month has 30 or 29 days.
		return (LUNAR_INFO[lunarYear - 1900] & 0x10000) != 0 ? 30 : 29;
	}

	/**
	 * Adds the twelve regular months, plus the leap month when the low four bits are non-zero.
	 */
	private static int yearDays(int lunarYear) {
		int days = 0;
		for (int m = 1; m <= 12; m++) {
			days += monthDays(lunarYear, m);
		}
		if ((LUNAR_INFO[lunarYear - 1900] & 0xf) != 0) {
			days += leapDays(lunarYear);
		}
		return days;
	}

	/**
	 * 公历日期0时(世界时)的儒略日
	 */
	private static double julianDay(int y, int m, int d) {
		// January and February count as months 13 and 14 of the previous year, so the leap day
		// falls at the end of the counting year.
		if (m <= 2) {
			y--;
			m += 12;
		}
		int a = y / 100;
		// b is the Gregorian century correction; for y 2024, a is 20 and b = 2 - 20 + 5 = -13.
		int b = 2 - a + a / 4;
		// The -1524.5 puts the result at 0h UT, which is why Julian days here end in .5.
		return Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (m + 1)) + d + b - 1524.5;
	}

	/**
	 * 太阳视黄经(度)，Meeus低精度算法，误差约0.01°
	 */
	private static double sunLongitude(double jd) {
		// t is the number of Julian centuries since J2000.0 (JD 2451545.0).
		double t = (jd - 2451545.0) / 36525;
		// l0 is the sun's mean longitude, m its mean anomaly and c the equation of center.
		double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
		double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
		double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m) + (0.019993 - 0.000101 * t)
				* Math.sin(2 * m) + 0.000289 * Math.sin(3 * m);
		double omega = Math.toRadians(125.04 - 1934.136 * t);
		// The 0.00569 and omega terms turn the true longitude into the apparent one; Java's %
		// keeps the sign, so a negative result is moved into [0, 360) below.
		double lambda = (l0 + c - 0.00569 - 0.00478 * Math.sin(omega)) % 360;
		return lambda < 0 ? lambda + 360 : lambda;
	}
}
