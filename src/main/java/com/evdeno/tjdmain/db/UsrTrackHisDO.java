package com.evdeno.tjdmain.db;

import com.evdeno.tjdmain.icentre.BaseDataList.UsrTrackHis;

import java.util.List;

/**
 * Track points, one per (track id, record time).
 */
public class UsrTrackHisDO {
    private static final Table T = DbOpenHelper.T_UsrTrackHis;

    public void save(UsrTrackHis his) {
        T.save(null, his);
    }

    /** The points of a track in time order; never null. */
    public List<UsrTrackHis> getLists(String trackId) {
        return T.query(UsrTrackHis.class, "mTrackID=?", new String[]{trackId}, "mRcdTime", null);
    }
}
