package com.evdeno.comm.utils;

import android.text.TextUtils;

import com.evdeno.tjdmain.db.AE_BldPrsDDO;
import com.evdeno.tjdmain.db.AE_HrtDDO;
import com.evdeno.tjdmain.db.AE_PedoDDO;
import com.evdeno.tjdmain.db.AE_SlpDDO;
import com.evdeno.tjdmain.db.AE_SlpTHisDO;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BaseDataList;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Statistics over the SDK's stored records: step buckets per hour and per day, sleep totals per
 * night from the raw sleep records, and saving a measurement taken now.
 */
public class StatsDataUtils {

    private static final AE_PedoDDO mPedoDO = new AE_PedoDDO();
    private static final AE_SlpDDO mSlpDO = new AE_SlpDDO();
    private static final AE_SlpTHisDO mSlpTHisDO = new AE_SlpTHisDO();
    private static final AE_HrtDDO mHrtDO = new AE_HrtDDO();
    private static final AE_BldPrsDDO mBldPrsDO = new AE_BldPrsDDO();

    /** 24 buckets of the date, bucket i holding hour i (mTime "i"), zeros where nothing is stored. */
    public static BaseDataList.AE_PedoDDat[] TidyStepSt_DayHour(String addr, String date) {
        BaseDataList.AE_PedoDDat[] out = new BaseDataList.AE_PedoDDat[24];
        int[][] v = new int[24][3];
        if (addr != null) {
            for (BaseDataList.AE_PedoDDat h : mPedoDO.getHours(addr, date)) {
                int hour = (int) StrToFloat(h.mTime);
                if (hour >= 0 && hour < 24) {
                    v[hour][0] += (int) StrToFloat(h.mStep);
                    v[hour][1] += (int) StrToFloat(h.mDistance);
                    v[hour][2] += (int) StrToFloat(h.mCalorie);
                }
            }
        }
        for (int i = 0; i < 24; i++) {
            BaseDataList.AE_PedoDDat d = new BaseDataList.AE_PedoDDat();
            d.mDate = date;
            d.mTime = String.valueOf(i);
            d.mDateTime = date + String.format(Locale.US, " %02d:00:00", i);
            d.mStep = String.valueOf(v[i][0]);
            d.mDistance = String.valueOf(v[i][1]);
            d.mCalorie = String.valueOf(v[i][2]);
            out[i] = d;
        }
        return out;
    }

    /** 7 daily buckets ending with the date, oldest first. */
    public static BaseDataList.AE_PedoDDat[] TidyStepSt_DayofWeek(String addr, String date) {
        return days(addr, date, 7);
    }

    /** 30 daily buckets ending with the date, oldest first. */
    public static BaseDataList.AE_PedoDDat[] TidyStepSt_DayofMonth(String addr, String date) {
        return days(addr, date, 30);
    }

    private static BaseDataList.AE_PedoDDat[] days(String addr, String date, int n) {
        BaseDataList.AE_PedoDDat[] out = new BaseDataList.AE_PedoDDat[n];
        for (int i = 0; i < n; i++) {
            String day = addDays(date, i - n + 1);
            BaseDataList.AE_PedoDDat t = mPedoDO.getMaxOfDate(addr, day);
            BaseDataList.AE_PedoDDat d = new BaseDataList.AE_PedoDDat();
            d.mDate = day;
            d.mTime = "0";
            d.mDateTime = day;
            d.mStep = t == null ? "0" : String.valueOf((int) StrToFloat(t.mStep));
            d.mDistance = t == null ? "0" : String.valueOf((int) StrToFloat(t.mDistance));
            d.mCalorie = t == null ? "0" : String.valueOf((int) StrToFloat(t.mCalorie));
            out[i] = d;
        }
        return out;
    }

    /** v, or def when v is null or empty. */
    public static String CrtValStr(String v, String def) {
        return TextUtils.isEmpty(v) ? def : v;
    }

    /** The number in s ("," taken as "."), 0 when s is not a number. */
    public static float StrToFloat(String s) {
        try {
            return s == null ? 0 : Float.parseFloat(s.trim().replace(",", "."));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Sleep of the night starting on date: the raw records from "date first" to "date+1 last",
     * each state lasting until the next record, summed per mode (0 awake, 1 light, 2 deep) into
     * seconds. Without raw records the stored night total is returned, or null.
     */
    public static BaseDataList.AE_SlpDDat TidySleepSt_DayHour_SS(String addr, int mode, String date, String first, String last) {
        return tidySleep(addr, date, first, last);
    }

    /** As TidySleepSt_DayHour_SS, but the three lengths in hours ("2.83", the locale's decimal mark), for the week and month bars. */
    public static BaseDataList.AE_SlpDDat TidySleepSt_DayHour_HdH(String addr, String date, String first, String last) {
        BaseDataList.AE_SlpDDat d = tidySleep(addr, date, first, last);
        if (d != null) {
            DecimalFormat h = new DecimalFormat("0.00");
            d.mSoberTimLen = h.format(StrToFloat(d.mSoberTimLen) / 3600f);
            d.mLightTimLen = h.format(StrToFloat(d.mLightTimLen) / 3600f);
            d.mDeepTimLen = h.format(StrToFloat(d.mDeepTimLen) / 3600f);
        }
        return d;
    }

    private static BaseDataList.AE_SlpDDat tidySleep(String addr, String date, String first, String last) {
        if (addr == null)
            return null;
        List<BaseDataList.AE_SlpTHis> recs = mSlpTHisDO.getLists(addr, date + " " + first, addDays(date, 1) + " " + last);
        if (recs.isEmpty()) {
            BaseDataList.AE_SlpDDat day = mSlpDO.getMaxOfDate(addr, date);
            if (day != null) {
                day.mSoberTimLen = CrtValStr(day.mSoberTimLen, "0");
                day.mLightTimLen = CrtValStr(day.mLightTimLen, "0");
                day.mDeepTimLen = CrtValStr(day.mDeepTimLen, "0");
            }
            return day;
        }
        long[] sec = new long[3];
        for (int i = 0; i + 1 < recs.size(); i++) {
            int m = (int) StrToFloat(recs.get(i).mSlpMode);
            long len = (toMs(recs.get(i + 1).mRcdTime) - toMs(recs.get(i).mRcdTime)) / 1000;
            if (m >= 0 && m < 3 && len > 0)
                sec[m] += len;
        }
        BaseDataList.AE_SlpDDat d = new BaseDataList.AE_SlpDDat();
        d.mDate = date;
        d.mStartTime = recs.get(0).mRcdTime;
        d.mEndTime = recs.get(recs.size() - 1).mRcdTime;
        d.mSoberTimLen = String.valueOf(sec[0]);
        d.mLightTimLen = String.valueOf(sec[1]);
        d.mDeepTimLen = String.valueOf(sec[2]);
        d.mAllTimLen = String.valueOf(sec[0] + sec[1] + sec[2]);
        d.mSlpLevel = recs.get(0).mSlpLevel;
        return d;
    }

    /** Stores a heart rate measured now for the connected watch. */
    public static void SaveHeartNow(String bpm) {
        String now = now();
        BaseDataList.AE_HrtDDat d = new BaseDataList.AE_HrtDDat();
        d.mDate = now.substring(0, 10);
        d.mMsrTime = now;
        d.mMsrType = "1";
        d.mHrtRate = bpm;
        mHrtDO.save(DevBt_Mgr.GetConnectedAddr(), d);
    }

    /** Stores a blood pressure measured now: high (systolic) first, then low (diastolic). */
    public static void SaveBloodpressNow(String high, String low) {
        String now = now();
        BaseDataList.AE_BldPrsDDat d = new BaseDataList.AE_BldPrsDDat();
        d.mDate = now.substring(0, 10);
        d.mMsrTime = now;
        d.mHPress = high;
        d.mLPress = low;
        mBldPrsDO.save(DevBt_Mgr.GetConnectedAddr(), d);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static long toMs(String dt) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(dt).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** date ("yyyy-MM-dd") moved by n days. */
    static String addDays(String date, int n) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(date));
            c.add(Calendar.DAY_OF_MONTH, n);
            return f.format(c.getTime());
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }
}
