/*
 * Converts millisecond spans into whole counts of days, hours, minutes or seconds, or into a
 * day/hour/minute/second breakdown, and applies the same conversions to the gap between two dates.
 * Each count is truncated. The Date methods give a result only when dt1 is strictly later than
 * dt2.
 */
package com.norbevo.commons.util;

import java.util.Date;

/**
 * 日期工具类

 */
public abstract class DateUtils {
	
	// 单位为天
	public static long getDays(long timeInMillis) {
		long days = 0;
		long day = (24*60*60*1000);
		
		// Spans shorter than one day, including negative ones, give 0; for example, 90,000,000 ms
		// / 86,400,000 = 1 day.
		if (timeInMillis >= day) {
			days = timeInMillis / day;
		}
		
		return days;
	}
	// 单位为小时
	public static long getHours(long timeInMillis) {
		long hours = 0;
		long hour = (60*60*1000);
		
		// For example, 5,400,000 ms / 3,600,000 = 1 hour; the remaining half hour is dropped.
		if (timeInMillis >= hour) {
			hours = timeInMillis / hour;
		}
		
		return hours;
	}
	// 单位为分钟
	public static long getMinutes(long timeInMillis) {
		long minutes = 0;
		long minute = (60*1000);
		
		if (timeInMillis >= minute) {
			minutes = timeInMillis / minute;
		}
		
		return minutes;
	}
	// 单位为秒
	public static long getSeconds(long timeInMillis) {
		long seconds = 0;
		long second = 1000;
		
		if (timeInMillis >= second) {
			seconds = timeInMillis / second;
		}
		
		return seconds;
	}
	// 返回xx日xx时xx分xx秒
	public static long[] getTime(long timeInMillis) {
		long day = 0;
		long hour = 0;
		long minute = 0;
		long second = 0;
		long[] dateTime = new long[4];
		
		// Each step takes the whole units and passes the remainder on. For example, 90,061,000 ms
		// gives 1 day, leaving 3,661,000; that gives 1 hour, leaving 61,000; that gives 1 minute,
		// leaving 1,000, which is 1 second. The result is [1, 1, 1, 1]. Leftover milliseconds are
		// dropped, and any unit that is not reached stays 0.
		if (timeInMillis >= (day = (24*60*60*1000))) {
			dateTime[0] = timeInMillis / day;
			timeInMillis = timeInMillis % day;
		}
		if (timeInMillis >= (hour = (60*60*1000))) {
			dateTime[1] = timeInMillis / hour;
			timeInMillis = timeInMillis % hour;
		}
		if (timeInMillis >= (minute = (60*1000))) {
			dateTime[2] = timeInMillis / minute;
			timeInMillis = timeInMillis % minute;
		}
		if (timeInMillis >= (second = (1000))) {
			dateTime[3] = timeInMillis / second;
		}
		
		return dateTime;
	}
	// 相差的天数, dt1不晚于dt2时返回-1
	public static long getDiffDays(Date dt1, Date dt2) {
		// A positive gap shorter than a day returns 0, which is distinct from the -1 case. A null
		// date throws NullPointerException.
		long diffMillis = dt1.getTime() - dt2.getTime();
		if (diffMillis > 0)
			return getDays(diffMillis);
		else
			return -1;
	}
	
	public static long getDiffHours(Date dt1, Date dt2) {
		long diffMillis = dt1.getTime() - dt2.getTime();
		if (diffMillis > 0)
			return getHours(diffMillis);
		else
			return -1;
	}
	
	public static long getDiffMinutes(Date dt1, Date dt2) {
		long diffMillis = dt1.getTime() - dt2.getTime();
		if (diffMillis > 0)
			return getMinutes(diffMillis);
		else
			return -1;
	}
	
	public static long getDiffSeconds(Date dt1, Date dt2) {
		long diffMillis = dt1.getTime() - dt2.getTime();
		if (diffMillis > 0)
			return getSeconds(diffMillis);
		else
			return -1;
	}
	
	public static long[] getDiffTime(Date dt1, Date dt2) {
		long diffMillis = dt1.getTime() - dt2.getTime();
		// Unlike the other diff methods, this one signals "dt1 not later" with null instead of an
		// array.
		if (diffMillis > 0)
			return getTime(diffMillis);
		else
			return null;
	}
}
