/*
 * Turns Unix timestamps into date text in the device's default time zone. String input is accepted
 * in seconds or milliseconds, told apart by its digit count.
 */
package edu.dorreria.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HHTimeUtil {

    /**
     * 当前时间，单位秒
     */
    public static long getGMTime() {
        // Whole seconds since the epoch; the division drops the milliseconds.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 秒 -> "yyyy-MM-dd"
     */
    public static String formatDate(long seconds) {
        return format(seconds * 1000, "yyyy-MM-dd");
    }

    /**
     * 秒 -> "yyyy-MM-dd"
     */
    public static String timeStampToStr(long seconds) {
        return formatDate(seconds);
    }

    /**
     * 毫秒或秒 -> "yyyy-MM-dd"，非数字原样返回
     */
    public static String timeStampToStr(String timeStamp) {
        return format(timeStamp, "yyyy-MM-dd");
    }

    /**
     * 毫秒或秒 -> "yyyy-MM-dd HH:mm"，非数字原样返回
     */
    public static String timeStampToStr1(String timeStamp) {
        return format(timeStamp, "yyyy-MM-dd HH:mm");
    }

    private static String format(String timeStamp, String pattern) {
        long t;
        try {
            // Anything that is not a whole number, such as text that is already a formatted date,
            // or null, makes parseLong throw and is handed back unchanged.
            t = Long.parseLong(timeStamp);
        } catch (NumberFormatException e) {
            return timeStamp;
        }
        // 13位为毫秒，否则为秒
        return format(timeStamp.length() >= 13 ? t : t * 1000, pattern);
    }

    private static String format(long millis, String pattern) {
        // A new SimpleDateFormat is made per call, since that class keeps mutable state and must
        // not be shared across threads.
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
