package com.evdeno.tjdmain.db;

import android.content.ContentValues;
import android.text.TextUtils;

import com.evdeno.tjdmain.icentre.BaseDataList.AE_HrtDDat;

import java.util.List;

/**
 * Heart rate records per device, keyed by measuring time.
 */
public class AE_HrtDDO {
    private static final Table T = DbOpenHelper.T_AE_HrtD;

    public void save(String addr, AE_HrtDDat d) {
        T.save(addr, d);
    }

    /** The latest record of the date, or null. */
    public AE_HrtDDat getMaxOfDate(String addr, String date) {
        if (addr == null || date == null)
            return null;
        return T.first(AE_HrtDDat.class, "mAE_DevCode=? AND mDate=?", new String[]{addr, date}, "mMsrTime DESC");
    }

    /** The latest limit records, newest first. */
    public List<AE_HrtDDat> getLists(String addr, int limit) {
        return T.query(AE_HrtDDat.class, "mAE_DevCode=?", new String[]{addr}, "mMsrTime DESC", String.valueOf(limit));
    }

    /** The latest limit records of the date, newest first (the screens reverse it for the chart). */
    public List<AE_HrtDDat> getListsNew(String date, String addr, int limit) {
        return T.query(AE_HrtDDat.class, "mAE_DevCode=? AND mDate=?", new String[]{addr, date}, "mMsrTime DESC", String.valueOf(limit));
    }

    public void updateList_SynSerFlg(String addr, List<AE_HrtDDat> list) {
        for (AE_HrtDDat d : list) {
            ContentValues cv = new ContentValues();
            cv.put("mSynSerFlg", TextUtils.isEmpty(d.mSynSerFlg) ? "1" : d.mSynSerFlg);
            T.update(cv, "mAE_DevCode=? AND mMsrTime=?", new String[]{addr, d.mMsrTime});
        }
    }
}
