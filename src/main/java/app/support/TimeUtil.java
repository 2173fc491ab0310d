/*
 * Wall-clock helpers that give the current time as epoch milliseconds, Unix seconds or yyyy-MM-dd
 * HH:mm:ss text. formatTimeAgo builds a relative phrase in English or Chinese from the absolute
 * gap to now, so a future time reads the same as a past one.
 */
package app.support;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    public static String currentTimeString() {
        return formatTime(System.currentTimeMillis());
    }

    public static String formatTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 从Unix开始时间至今的秒数。
     * Unix Time值为从1970年1月1日0时0分0秒起至现在的总秒数。
     */
    public static long currentUnixSeconds() {
        return currentMillis() / 1000;
    }

    /**
     * 描述给定时间距现在多久，isEn 为 true 时用英文
     */
    public static String formatTimeAgo(long time, boolean isEn) {
        String result = "";
        long t = Math.abs(System.currentTimeMillis() - time);

        // A gap of a day or more shows whole days only: 50 hours gives "2 day ago" in English.
        if (t >= 24 * 60 * 60 * 1000) {
            result = t / (24 * 60 * 60 * 1000) + (isEn ? " day ago" : "天前");
        } else {
            if (t >= 60 * 60 * 1000) {
                long hours = t / (60 * 60 * 1000);
                if (hours > 1) {
                    result += hours + (isEn ? " hours" : "小时");
                } else {
                    result += hours + (isEn ? " hour" : "小时");
                }
            }

            if (t >= 60 * 1000) {
                // Minutes are the remainder within the hour. A 90-minute gap gives hours 1 and
                // minutes 30, so the English result is "1 hour and 30 minutes ago".
                long minutes = t % (60 * 60 * 1000) / (60 * 1000);
                if (minutes > 1) {
                    if (isEn && !TextUtils.isEmpty(result)) {
                        result += " and ";
                    }
                    result += minutes + (isEn ? " minutes" : "分钟");
                } else if (minutes > 0) {
                    if (isEn && !TextUtils.isEmpty(result)) {
                        result += " and ";
                    }
                    result += minutes + (isEn ? " minute" : "分钟");
                }
                // A whole number of hours leaves minutes at 0 and skips both minute branches, so
                // exactly two hours reads "2 hours ago". Any gap under one minute returns "Now"
                // instead.
                result += isEn ? " ago" : "前";
            } else {
                result = isEn ? "Now" : "刚刚";
            }

        }
        return result;
    }
}
