package com.evdeno.tjdmain.db;

import com.evdeno.tjdmain.icentre.BaseDataList.AE_DevInfo;

/**
 * Known watches, keyed by address. get never returns null: an unknown address gives a record with
 * only the address set (mDevType null).
 */
public class DevListInfoDO {
    private static final Table T = DbOpenHelper.T_DevListInfo;

    public AE_DevInfo get(String addr) {
        AE_DevInfo r = addr == null ? null : T.first(AE_DevInfo.class, "mAE_DevAddr=?", new String[]{addr}, null);
        if (r == null) {
            r = new AE_DevInfo();
            r.mAE_DevAddr = addr;
        }
        return r;
    }

    public void save(AE_DevInfo info) {
        T.save(null, info);
    }
}
