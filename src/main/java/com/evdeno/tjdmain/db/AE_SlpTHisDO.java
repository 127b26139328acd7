package com.evdeno.tjdmain.db;

import com.evdeno.tjdmain.icentre.BaseDataList.AE_SlpTHis;

import java.util.List;

/**
 * Raw sleep state records per device.
 */
public class AE_SlpTHisDO {
    private static final Table T = DbOpenHelper.T_AE_SlpTHis;

    public void save(String addr, AE_SlpTHis d) {
        T.save(addr, d);
    }

    /** Records with fromDateTime <= mRcdTime <= toDateTime, oldest first. */
    public List<AE_SlpTHis> getLists(String addr, String fromDateTime, String toDateTime) {
        return T.query(AE_SlpTHis.class, "mAE_DevCode=? AND mRcdTime>=? AND mRcdTime<=?",
                new String[]{addr, fromDateTime, toDateTime}, "mRcdTime", null);
    }
}
