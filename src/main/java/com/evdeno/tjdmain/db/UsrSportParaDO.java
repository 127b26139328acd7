package com.evdeno.tjdmain.db;

import com.evdeno.tjdmain.icentre.BaseDataList.UsrSportPara;

/**
 * Step goal per user id (the app uses the device address). get never returns null.
 */
public class UsrSportParaDO {
    private static final Table T = DbOpenHelper.T_UsrSportPara;

    public UsrSportPara get(String userId) {
        UsrSportPara r = userId == null ? null : T.first(UsrSportPara.class, "mUserID=?", new String[]{userId}, null);
        if (r == null) {
            r = new UsrSportPara();
            r.mUserID = userId;
        }
        return r;
    }

    public void save(UsrSportPara para) {
        T.save(null, para);
    }
}
