/*
 * A serializable day value holding year, month, day and a weekday index, used by the calendar
 * code. The three-argument constructor wraps a month that is one step out of range into the
 * adjacent year. The no-argument constructor reads today's date from DateUtil. GetStr formats the
 * date through TimeUtils and appends a localized weekday name chosen from week.
 */
package com.sytenia.views.calendar;

import com.sytenia.mactive.Applct;
import com.micro.active.R;
import com.evdeno.comm.utils.TimeUtils;

import java.io.Serializable;

/**
 * @describe:日期实体类
 *
 */

public class CustomDate implements Serializable {
    private static final long serialVersionUID = 1L;
    public int year;
    public int month;
    public int day;
    /**
     * The weekday index runs from 0 for Sunday to 6 for Saturday, as GetStr reads it. No
     * constructor sets it, so it stays 0 until setWeek is called.
     */
    public int week;


    public CustomDate(int year, int month, int day) {
        // Wraps by a single step only. Month 13 becomes 1 of the next year and month 0 becomes 12
        // of the previous year, while 14 also becomes 1. The day is stored unchecked.
        if (month > 12) {
            month = 1;
            year++;
        } else if (month < 1) {
            month = 12;
            year--;
        }
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public CustomDate() {
        this.year = DateUtil.getYear();
        this.month = DateUtil.getMonth();
        this.day = DateUtil.getCurrentMonthDay();
    }


    /**
     * Returns a new object with the same year and month and the given day. The week is not carried
     * over, so it reads 0.
     */
    public static CustomDate modifiDayForObject(CustomDate customDate, int day) {
        return new CustomDate(customDate.year, customDate.month, day);
    }

    @Override
    public String toString() {
        // Numbers appear without zero padding, separated by '/'.
        return year + "/" + month + "/" + day;
    }

    public String GetStr() {
        String weekStr = "";
        // A week value outside 0 to 6 leaves the weekday empty, and the result then ends with a
        // trailing space.
        switch (week) {
            case 0:
                weekStr = Applct.getInstance().getContext().getResources().getString(R.string.Sun);
                break;
            case 1:
                weekStr = Applct.getInstance().getContext().getResources().getString(R.string.Mon);
                break;
            case 2:
                weekStr = Applct.getInstance().getContext().getResources().getString(R.string.Tue);
                break;
            case 3:
                weekStr = Applct.getInstance().getContext().getResources().getString(R.string.Wed);
                break;
            case 4:
                weekStr = Applct.getInstance().getContext().getResources().getString(R.string.Thr);
                break;
            case 5:
                weekStr = Applct.getInstance().getContext().getResources().getString(R.string.Fri);
                break;
            case 6:
                weekStr = Applct.getInstance().getContext().getResources().getString(R.string.Sat);
        }

        return TimeUtils.Converto_EnCnDTStr(year, month, day)+" "+weekStr;
    }


    public int getYear() {
        return year;
    }

    /**
     * The setters store values as given, without the month wrapping the constructor applies.
     */
    public void setYear(int paramYear) {
        this.year = paramYear;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int paramMonth) {
        this.month = paramMonth;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int paramDay) {
        this.day = paramDay;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }
}
