/*
 * Converts between date strings, Date objects and epoch milliseconds using SimpleDateFormat
 * patterns, mostly the dash-separated constants declared here. Each method builds a fresh
 * formatter per call, except toFullDateTime, which formats through the shared static
 * dateTimeFormat. Failures are printed rather than thrown: the parsing and converting methods
 * return null, and formatDate returns an empty string.
 */
package app.support;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtil {

    private static String TAG = DateUtil.class.getSimpleName();

    public static final String PATTERN_YEAR_MONTH = "yyyy-MM";
    public static final String PATTERN_MONTH_DAY = "MM-dd";
    public static final String PATTERN_DATE = "yyyy-MM-dd";
    public static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String PATTERN_DATE_MINUTE = "yyyy-MM-dd HH:mm";

    /**
     * Shared formatter for the yyyy-MM-dd HH:mm:ss pattern; only toFullDateTime uses it.
     */
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(PATTERN_DATE_TIME);

    /**
     * 解析日期时间字符串
     * @param timeString 需要解析的日期字符串
     * @param pattern 格式
     * @return 解析得到的日期，失败时为 null
     */
    public static Date parseDate(String timeString, String pattern) {
        try {
            // An invalid pattern makes this constructor throw IllegalArgumentException, which the
            // second handler catches. So a bad pattern and unparsable text both end in null.
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
            return dateFormat.parse(timeString);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 格式化日期
     * @param millis  毫秒
     * @param format 指定格式.yyyy-MM-dd ddd hh:mm:ss SSS
     * @return 格式化后的日期字符串
     */
    public static String formatMillis(long millis, String format) {
        return formatDate(new Date(millis), format);
    }

    /**
     * 格式化日期
     * @param date 被格式化的日期
     * @param format 指定格式.yyyy-MM-dd ddd hh:mm:ss SSS
     * @return 格式化后的日期字符串
     */
    public static String formatDate(Date date, String format) {
        // The empty string is what callers get when the pattern is invalid or formatting throws.
        String result = "";
        try {
            DateFormat df = new SimpleDateFormat(format);
            result = df.format(date);
        } catch (Exception e) {
            System.out.println("Exception:" + e);
        }
        return result;
    }

    /**
     * 功能描述:返回一个Date日期
     *
     * @return Date
     */
    public static Date currentDateTime() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(PATTERN_DATE_TIME);
        String dateString = formatter.format(currentTime);
        // Parses from the start of the text, so only the milliseconds are dropped.
        return formatter.parse(dateString, new ParsePosition(0));
    }

    /**
     * Widens minute-precision text to second precision: text ending in 14:30 comes back ending in
     * 14:30:00. Text that does not parse gives null, and that null is logged as well.
     */
    public static String toFullDateTime(String timeS){
        SimpleDateFormat df = new SimpleDateFormat(PATTERN_DATE_MINUTE);
        Date date = null;
        String outDate = null;
        try {
            date = df.parse(timeS);
            outDate = dateTimeFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "===" + outDate);
        return outDate;
    }

    /**
     * Keeps only the date part: text in the yyyy-MM-dd HH:mm form comes back as its yyyy-MM-dd
     * prefix, or null if it does not parse.
     */
    public static String toDateString(String timeS){
        SimpleDateFormat df = new SimpleDateFormat(PATTERN_DATE_MINUTE);
        SimpleDateFormat out = new SimpleDateFormat(PATTERN_DATE);
        Date date = null;
        String outDate = null;
        try {
            date = df.parse(timeS);
            outDate = out.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outDate;
    }

    /**
     * Expands a compact 14-digit stamp in the yyyyMMddHHmmss form into the dashed and coloned
     * PATTERN_DATE_TIME form; text that does not parse gives null.
     */
    public static String compactToDateTime(String timeS){
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat out = new SimpleDateFormat(PATTERN_DATE_TIME);
        Date date = null;
        String outDate = null;
        try {
            date = df.parse(timeS);
            outDate = out.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outDate;
    }
}
