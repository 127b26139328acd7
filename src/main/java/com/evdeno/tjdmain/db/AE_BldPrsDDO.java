package com.evdeno.tjdmain.db;

import android.content.ContentValues;
import android.text.TextUtils;

import com.evdeno.tjdmain.icentre.BaseDataList.AE_BldPrsDDat;

import java.util.List;

/**
 * Blood pressure records per device, keyed by measuring time.
 */
public class AE_BldPrsDDO {
    private static final Table T = DbOpenHelper.T_AE_BldPrsD;

    public void save(String addr, AE_BldPrsDDat d) {
        T.save(addr, d);
    }

    /** The latest record of the date, or null. */
    public AE_BldPrsDDat getMaxOfDate(String addr, String date) {
        if (addr == null || date == null)
            return null;
        return T.first(AE_BldPrsDDat.class, "mAE_DevCode=? AND mDate=?", new String[]{addr, date}, "mMsrTime DESC");
    }

    /** The latest limit records, newest first. */
    public List<AE_BldPrsDDat> getLists(String addr, int limit) {
        return T.query(AE_BldPrsDDat.class, "mAE_DevCode=?", new String[]{addr}, "mMsrTime DESC", String.valueOf(limit));
    }

    /** The latest limit records of the date, newest first (the screens reverse it for the chart). */
    public List<AE_BldPrsDDat> getListsNew(String date, String addr, int limit) {
        return T.query(AE_BldPrsDDat.class, "mAE_DevCode=? AND mDate=?", new String[]{addr, date}, "mMsrTime DESC", String.valueOf(limit));
    }

    public void updateList_SynSerFlg(String addr, List<AE_BldPrsDDat> list) {
        for (AE_BldPrsDDat d : list) {
            ContentValues cv = new ContentValues();
            cv.put("mSynSerFlg", TextUtils.isEmpty(d.mSynSerFlg) ? "1" : d.mSynSerFlg);
            T.update(cv, "mAE_DevCode=? AND mMsrTime=?", new String[]{addr, d.mMsrTime});
        }
    }
}
