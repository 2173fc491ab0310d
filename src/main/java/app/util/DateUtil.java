/*
 * Converts between date strings, timestamps and Date objects using the SimpleDateFormat patterns
 * defined as constants here. Each method builds its own formatter per call, except that
 * normalizeMinuteToSeconds formats its output through the shared static dateTimeFormat. Parse
 * failures are printed and give a null result, while formatDate returns an empty string when
 * formatting fails.
 */
package app.util;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期操作
 */
@SuppressLint("SimpleDateFormat") 
public class DateUtil {

	private static String TAG = DateUtil.class.getSimpleName();

	public static final String FORMAT_YEAR_MONTH = "yyyy-MM";
	
	public static final String FORMAT_DATE = "yyyy-MM-dd";

	public static final String FORMAT_MONTH_DAY = "MM-dd";

	public static final String FORMAT_DATE_TIME_SECONDS = "yyyy-MM-dd HH:mm:ss";

	public static final String FORMAT_DATE_TIME_MINUTES = "yyyy-MM-dd HH:mm";

	/**
	 * Shared formatter for the seconds pattern, used only by normalizeMinuteToSeconds.
	 */
	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DateUtil.FORMAT_DATE_TIME_SECONDS);
	
	/**
	 * 按指定格式解析字符串时间
	 */
	public static Date parseDate(String dateTimeString, String formatString) {
		// Stays null if the text does not parse. An invalid pattern throws
		// IllegalArgumentException from the constructor, and the second handler catches it, which
		// also yields null.
		Date date = null;
		try {
			SimpleDateFormat f = new SimpleDateFormat(formatString);
			date = f.parse(dateTimeString);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * 格式化日期字串
	 */
	public static String formatTimestamp(long time, String formatString) {
		// time is milliseconds since the epoch, so 0 formats as the epoch instant, rendered in the
		// device's default time zone.
		return formatDate(new Date(time), formatString);
	}

	public static String formatDate(Date date, String formatString) {
		// Returned unchanged if format throws, for example on a null date or an invalid pattern.
		String s = "";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(formatString);
			s = formatter.format(date);
		} catch (Exception exception) {
			System.out.println("Exception:" + exception);
		}

		return s;
	}
	
	/**
	 * 当前时间（精确到秒）
	 */
	public static Date currentDateTime() {
		Date currentTime = new Date();
		SimpleDateFormat f = new SimpleDateFormat(DateUtil.FORMAT_DATE_TIME_SECONDS);
		// Formatting and then re-parsing drops the milliseconds, so a time of 12:30:45.678 comes
		// back as 12:30:45.000.
		return f.parse(f.format(currentTime), new ParsePosition(0));
	}

	/**
	 * 格式化分钟时间到秒
	 */
	public static String normalizeMinuteToSeconds(String minuteTimeString) {

		// The input must start with the minute pattern. A value ending in 09:30 comes back ending
		// in 09:30:00.
		SimpleDateFormat formatMinute = new SimpleDateFormat(DateUtil.FORMAT_DATE_TIME_MINUTES);
		Date date = null;
		String dateTimeResult = null;

		try {
			date = formatMinute.parse(minuteTimeString);
			dateTimeResult = dateTimeFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Logs null when parsing failed.
		Log.i(TAG, "===" + dateTimeResult);
		return dateTimeResult;
	}

	/**
	 * 格式化带时间的字符串为纯日期格式
	 */
	public static String toDateOnly(String dateTimeString) {

		SimpleDateFormat formatDateTime = new SimpleDateFormat(DateUtil.FORMAT_DATE_TIME_MINUTES);
		SimpleDateFormat formatDate = new SimpleDateFormat(DateUtil.FORMAT_DATE);
		Date date = null;
		String dateResult = null;

		try {
			// parse need not consume the whole string, so an input that carries trailing seconds
			// still parses and yields only its date part.
			date = formatDateTime.parse(dateTimeString);
			dateResult = formatDate.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dateResult;
	}

	/**
	 * 格式化时间紧凑型到常规型
	 */
	public static String compactToDateTime(String dateTimeString) {

		// The compact input has no separators, so a time part of 093000 becomes 09:30:00 in the
		// result.
		SimpleDateFormat formatCompact = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat formatDateTime = new SimpleDateFormat(DateUtil.FORMAT_DATE_TIME_SECONDS);
		Date date = null;
		String dateResult = null;

		try {
			date = formatCompact.parse(dateTimeString);
			dateResult = formatDateTime.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dateResult;
	}
}
