package com.evdeno.tjdmain.db;

import com.evdeno.tjdmain.icentre.BaseDataList.UsrTrackInfo;

import java.util.List;

/**
 * Track summaries, one per (device, track id). Lists are never null; newest start first.
 */
public class UsrTrackInfoDO {
    private static final Table T = DbOpenHelper.T_UsrTrackInfo;

    public void save(UsrTrackInfo info) {
        T.save(null, info);
    }

    public UsrTrackInfo get(String devCode, String trackId) {
        if (devCode == null || trackId == null)
            return null;
        return T.first(UsrTrackInfo.class, "mAE_DevCode=? AND mTrackID=?", new String[]{devCode, trackId}, null);
    }

    public List<UsrTrackInfo> getLists(String addr) {
        return T.query(UsrTrackInfo.class, "mAE_DevCode=?", new String[]{addr}, "mTrStartTim DESC", null);
    }

    /** The tracks that started on date ("yyyy-MM-dd"). */
    public List<UsrTrackInfo> getLists(String addr, String date) {
        return T.query(UsrTrackInfo.class, "mAE_DevCode=? AND substr(mTrStartTim,1,10)=?",
                new String[]{addr, date}, "mTrStartTim DESC", null);
    }

    public List<UsrTrackInfo> getLists_ex(String trackId) {
        return T.query(UsrTrackInfo.class, "mTrackID=?", new String[]{trackId}, null, null);
    }
}
