package com.sytenia.mactive.utils;

import com.cylalia.watch.BaseContents;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CommonUtils {

    /** The value rounded half-up to the given number of decimals, with a '.' separator. */
    public static String decimalTo2(double value, int digits) {
        return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }

    /** Kilometres to miles. */
    public static double getUnit_km(double km) {
        return km * BaseContents.KM_TO_Mile;
    }

    /** A number given as text (',' or '.' separator), rounded to the given decimals. */
    public static String setformat(int digits, String value) {
        return decimalTo2(Double.parseDouble(value.trim().replace(",", ".")), digits);
    }

    /** Whole minutes from one "yyyy-MM-dd HH:mm" time (seconds may follow) to another. */
    public static int getMinuteTime(String start, String end) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        long diff = sdf.parse(end).getTime() - sdf.parse(start).getTime();
        return (int) (diff / 60000);
    }
}
