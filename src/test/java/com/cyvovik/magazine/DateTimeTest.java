/*
 * Checks the two DateUtil classes, which behave almost alike under different method names, and
 * TimeUtil.formatTimeAgo in English and Chinese. Parsing problems give null instead of an
 * exception, both for text that does not match the pattern and for an invalid pattern, while
 * formatting problems give an empty string.
 */
package com.cyvovik.magazine;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import app.support.TimeUtil;
import app.util.DateUtil;

/** Both DateUtil classes and TimeUtil.formatTimeAgo. */
@RunWith(RobolectricTestRunner.class)
public class DateTimeTest {

    @Test
    public void supportDateUtilParsesFormatsAndConverts() {
        // Parsing then formatting with another pattern checks the round trip field by field.
        Date date = app.support.DateUtil.parseDate("2020-05-17 10:30:05", "yyyy-MM-dd HH:mm:ss");
        assertEquals("17/05/2020 10:30:05", app.support.DateUtil.formatMillis(date.getTime(), "dd/MM/yyyy HH:mm:ss"));
        assertNull(app.support.DateUtil.parseDate("17.05.2020", "yyyy-MM-dd"));
        // An invalid pattern gives null rather than an exception.
        assertNull(app.support.DateUtil.parseDate("2020", "qq"));
        assertEquals("", app.support.DateUtil.formatDate(null, "yyyy"));
        // A minute-precision time gets ":00" appended, and toDateString keeps only the date part;
        // a date without a time gives null.
        assertEquals("2020-05-17 10:30:00", app.support.DateUtil.toFullDateTime("2020-05-17 10:30"));
        assertEquals("2020-05-17", app.support.DateUtil.toDateString("2020-05-17 10:30"));
        assertNull(app.support.DateUtil.toDateString("2020-05-17"));
        // The 14 compact digits are split into date and time fields.
        assertEquals("2020-05-17 10:30:05", app.support.DateUtil.compactToDateTime("20200517103005"));
    }

    @Test
    public void utilDateUtilParsesFormatsAndConverts() {
        Date date = DateUtil.parseDate("2020-01-02 03:04:05", "yyyy-MM-dd HH:mm:ss");
        assertEquals("02/01/2020 03:04:05", DateUtil.formatTimestamp(date.getTime(), "dd/MM/yyyy HH:mm:ss"));
        assertNull(DateUtil.parseDate("02.01.2020", "yyyy-MM-dd"));
        assertNull(DateUtil.parseDate("2020", "qq"));
        // With an invalid pattern this formatDate returns an empty string.
        assertEquals("", DateUtil.formatDate(date, "qq"));
        assertEquals("2020-01-02 03:04:00", DateUtil.normalizeMinuteToSeconds("2020-01-02 03:04"));
        assertEquals("2020-01-02", DateUtil.toDateOnly("2020-01-02 03:04"));
        assertEquals("2020-01-02 03:04:05", DateUtil.compactToDateTime("20200102030405"));
        // Input that is not in the compact digit form gives null.
        assertNull(DateUtil.compactToDateTime("2020-01-02"));
    }

    @Test
    public void currentDateTimeIsNowToTheSecond() {
        // before is cut down to a whole second because currentDateTime drops the milliseconds;
        // otherwise a value from the same second could compare below it.
        long before = System.currentTimeMillis() / 1000 * 1000;
        for (Date now : new Date[]{app.support.DateUtil.currentDateTime(), DateUtil.currentDateTime()}) {
            assertEquals(0, now.getTime() % 1000);
            assertTrue(now.getTime() >= before && now.getTime() <= System.currentTimeMillis());
        }
    }

    /**
     * The extra 20 seconds keep each case mid-minute, so the clock moving during the call cannot
     * push it across a minute boundary.
     */
    private static String ago(long minutes, boolean en) {
        return TimeUtil.formatTimeAgo(System.currentTimeMillis() - minutes * 60000 - 20000, en);
    }

    @Test
    public void formatTimeAgoInBothTongues() {
        // Beyond a day only whole days are shown: 3 days and 60 minutes gives "3 day ago", with no
        // plural in English.
        assertEquals("3 day ago", ago(3 * 24 * 60 + 60, true));
        assertEquals("3天前", ago(3 * 24 * 60 + 60, false));
        // Under a day, hours and minutes are both shown when the minutes are not zero: 90 minutes
        // gives one hour and thirty.
        assertEquals("1 hour and 30 minutes ago", ago(90, true));
        assertEquals("1小时30分钟前", ago(90, false));
        assertEquals("2 hours and 1 minute ago", ago(121, true));
        // A time two hours in the future also reads "2 hours ago", so the difference is taken
        // without its sign, and zero minutes are left out.
        assertEquals("2 hours ago", TimeUtil.formatTimeAgo(System.currentTimeMillis() + 120 * 60000 + 20000, true));
        assertEquals("5 minutes ago", ago(5, true));
        // Under a minute gives "Now" in English and its Chinese counterpart.
        assertEquals("Now", ago(0, true));
        assertEquals("刚刚", ago(0, false));
    }
}
