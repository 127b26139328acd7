package com.evdeno.tjdmain.db;

import android.content.ContentValues;
import android.text.TextUtils;

import com.evdeno.tjdmain.icentre.BaseDataList.AE_SlpDDat;

import java.util.List;

/**
 * Sleep totals per device and night (mDate = the day the night starts).
 */
public class AE_SlpDDO {
    private static final Table T = DbOpenHelper.T_AE_SlpD;

    public void save(String addr, AE_SlpDDat d) {
        T.save(addr, d);
    }

    public AE_SlpDDat getMaxOfDate(String addr, String date) {
        if (addr == null || date == null)
            return null;
        return T.first(AE_SlpDDat.class, "mAE_DevCode=? AND mDate=?", new String[]{addr, date}, null);
    }

    public List<AE_SlpDDat> getLists(String addr, String fromDate, String toDate, int type) {
        return T.query(AE_SlpDDat.class, "mAE_DevCode=? AND mDate>=? AND mDate<=?",
                new String[]{addr, fromDate, toDate}, "mDate", null);
    }

    /** Stores each record's mSynSerFlg ("1" when unset) on the rows of watch addr only. */
    public void updateList_SynSerFlg(String addr, List<AE_SlpDDat> list) {
        for (AE_SlpDDat d : list) {
            ContentValues cv = new ContentValues();
            cv.put("mSynSerFlg", TextUtils.isEmpty(d.mSynSerFlg) ? "1" : d.mSynSerFlg);
            T.update(cv, "mAE_DevCode=? AND mDate=?", new String[]{addr, d.mDate});
        }
    }
}
