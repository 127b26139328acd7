package com.evdeno.comm.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /** Times a span: started when created, ended by End(). */
    public static class VtUpMTick {
        public long ss_MSec;
        public long ee_MSec;

        public VtUpMTick() {
            ss_MSec = System.currentTimeMillis();
            ee_MSec = ss_MSec;
        }

        /** Marks the end now and returns the milliseconds since the start. */
        public long End() {
            ee_MSec = System.currentTimeMillis();
            return ee_MSec - ss_MSec;
        }
    }

    /** "yyyy-M-d" (anything after the day is dropped) to "yyyy-MM-dd"; the text itself if it does not parse. */
    public static String DateFmt_1to01(String date) {
        try {
            Date d = new SimpleDateFormat("yyyy-M-d", Locale.US).parse(date.trim());
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d);
        } catch (ParseException | RuntimeException e) {
            return date;
        }
    }

    /** The day dayOffset days from date, both in the given pattern; the date itself if it does not parse. */
    public static String Get_DTStr_iToday(String date, String pattern, int dayOffset) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
            Calendar c = Calendar.getInstance();
            c.setTime(sdf.parse(date.trim()));
            c.add(Calendar.DAY_OF_MONTH, dayOffset);
            return sdf.format(c.getTime());
        } catch (ParseException | RuntimeException e) {
            return date;
        }
    }

    /** Now in the given pattern. */
    public static String Get_DTStr_Now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** Milliseconds from one "yyyy-MM-dd HH:mm:ss" date-time to another; 0 if either does not parse. */
    public static long GetDiffTMSec_inDTStr(String from, String to) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d H:m:s", Locale.US);
            return sdf.parse(to.trim()).getTime() - sdf.parse(from.trim()).getTime();
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }

    /** A date (month 1-12) written for the user's language: "2024年3月5日" in Chinese, "Mar 5, 2024" otherwise. */
    public static String Converto_EnCnDTStr(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        if ("zh".equals(Locale.getDefault().getLanguage())) {
            return year + "年" + month + "月" + day + "日";
        }
        return new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH).format(c.getTime());
    }
}
