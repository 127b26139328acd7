package com.cylalia.watch.utils;

import android.content.Context;

import com.evdeno.comm.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date strings of the app. "yyyy-M-d" is the unpadded day form shown in the date views,
 * "yyyy-MM-dd" the padded form the data uses.
 */
public class DateUtils {
    private static final String DAY = "yyyy-M-d";
    private static final String DAY_01 = "yyyy-MM-dd";
    private static final String DAY_EN = "MMM d, yyyy";
    private static final String DATE_TIME = "yyyy-M-d H:m:s";
    private static final String DATE_TIME_01 = "yyyy-MM-dd HH:mm:ss";

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    private static Date parse(String pattern, String text) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text.trim());
    }

    /** Re-formats text from one pattern to another; the text itself when it does not parse. */
    public static String getDTStrSegment(String src, String inFmt, String outFmt) {
        try {
            return format(outFmt, parse(inFmt, src));
        } catch (ParseException | RuntimeException e) {
            return src;
        }
    }

    private static String shiftDay(String pattern, String date, int dayOffset) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(parse(pattern, date));
            c.add(Calendar.DAY_OF_MONTH, dayOffset);
            return format(pattern, c.getTime());
        } catch (ParseException | RuntimeException e) {
            return date;
        }
    }

    /** The country of the current locale, e.g. "CN". */
    public static String get_LocalCountryStr(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /** Today as "yyyy-M-d". */
    public static String getDate() {
        return format(DAY, new Date());
    }

    /** Today as "yyyy-MM-dd". */
    public static String getDateto01() {
        return format(DAY_01, new Date());
    }

    /** Today in English, e.g. "Mar 5, 2024". */
    public static String getDateEn() {
        return format(DAY_EN, new Date());
    }

    /** "yyyy-M-d" (or padded) to "yyyy-MM-dd". */
    public static String getDate_1to01(String date) {
        return TimeUtils.DateFmt_1to01(date);
    }

    /** "yyyy-M-d H:m:s" (or padded) to "yyyy-MM-dd HH:mm:ss". */
    public static String getDateTime_1to01(String dateTime) {
        return getDTStrSegment(dateTime, DATE_TIME, DATE_TIME_01);
    }

    /** The day dayOffset days from date, as "yyyy-M-d". */
    public static String getDTStr_iToday(String date, int dayOffset) {
        return shiftDay(DAY, date, dayOffset);
    }

    /** The day dayOffset days from an English date of getDateEn's form. */
    public static String getDTStr_iTodayEn(String date, int dayOffset) {
        return shiftDay(DAY_EN, date, dayOffset);
    }

    /** Day of the week of a "yyyy-M-d" date, "1" (Monday) to "7" (Sunday); "0" if it does not parse. */
    public static String getWeek(String date) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(parse(DAY, date));
            int day = c.get(Calendar.DAY_OF_WEEK) - 1;
            return String.valueOf(day == 0 ? 7 : day);
        } catch (ParseException | RuntimeException e) {
            return "0";
        }
    }

    /** Milliseconds from start to end ("yyyy-M-d H:m:s" date-times); 0 if either does not parse. */
    public static long getLongTime(String start, String end) {
        try {
            return parse(DATE_TIME, end).getTime() - parse(DATE_TIME, start).getTime();
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }

    /** Now as "yyyyMMddHHmmss", for file names. */
    public static String getStringToday() {
        return format("yyyyMMddHHmmss", new Date());
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getDateTimes() {
        return format(DATE_TIME_01, new Date());
    }
}
