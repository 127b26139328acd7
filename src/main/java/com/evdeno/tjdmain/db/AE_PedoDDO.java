package com.evdeno.tjdmain.db;

import android.content.ContentValues;
import android.text.TextUtils;

import com.evdeno.tjdmain.icentre.BaseDataList.AE_PedoDDat;

import java.util.List;

/**
 * Step records per device. A day total (from GET_1) has mDateTime == mDate; hourly records (from
 * GET_2) have mDateTime "yyyy-MM-dd HH:00:00" and mTime the hour.
 */
public class AE_PedoDDO {
    private static final Table T = DbOpenHelper.T_AE_PedoD;

    public void save(String addr, AE_PedoDDat d) {
        T.save(addr, d);
    }

    /** The day total of the date, or null when nothing is stored for that day. */
    public AE_PedoDDat getMaxOfDate(String addr, String date) {
        if (addr == null || date == null)
            return null;
        AE_PedoDDat day = T.first(AE_PedoDDat.class, "mAE_DevCode=? AND mDate=? AND mDateTime=mDate",
                new String[]{addr, date}, null);
        AE_PedoDDat sum = sumOfHours(getHours(addr, date), date);
        if (day == null)
            return sum;
        if (sum != null && toInt(sum.mStep) > toInt(day.mStep))
            return sum;
        return day;
    }

    /** The hourly records of the date, in hour order. */
    public List<AE_PedoDDat> getHours(String addr, String date) {
        return T.query(AE_PedoDDat.class, "mAE_DevCode=? AND mDate=? AND mDateTime<>mDate",
                new String[]{addr, date}, "mDateTime", null);
    }

    /** Day totals from fromDate to toDate inclusive, oldest first. */
    public List<AE_PedoDDat> getLists(String addr, String fromDate, String toDate, int type) {
        return T.query(AE_PedoDDat.class, "mAE_DevCode=? AND mDate>=? AND mDate<=? AND mDateTime=mDate",
                new String[]{addr, fromDate, toDate}, "mDate", null);
    }

    /** Stores each record's mSynSerFlg ("1" when unset) on the rows of watch addr only. */
    public void updateList_SynSerFlg(String addr, List<AE_PedoDDat> list) {
        for (AE_PedoDDat d : list) {
            ContentValues cv = new ContentValues();
            cv.put("mSynSerFlg", TextUtils.isEmpty(d.mSynSerFlg) ? "1" : d.mSynSerFlg);
            T.update(cv, "mAE_DevCode=? AND mDateTime=?", new String[]{addr, d.mDateTime});
        }
    }

    private static AE_PedoDDat sumOfHours(List<AE_PedoDDat> hours, String date) {
        if (hours.isEmpty())
            return null;
        int s = 0, d = 0, c = 0;
        for (AE_PedoDDat h : hours) {
            s += toInt(h.mStep);
            d += toInt(h.mDistance);
            c += toInt(h.mCalorie);
        }
        AE_PedoDDat r = new AE_PedoDDat();
        r.mDate = date;
        r.mDateTime = date;
        r.mTime = "";
        r.mStep = String.valueOf(s);
        r.mDistance = String.valueOf(d);
        r.mCalorie = String.valueOf(c);
        return r;
    }

    static int toInt(String s) {
        try {
            return s == null ? 0 : (int) Float.parseFloat(s.trim().replace(",", "."));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
