package com.evdeno.tjdmain.db;

import com.evdeno.tjdmain.icentre.BaseDataList.UsrListInfo;

/**
 * User list. The record has no stored fields, so every id gives an empty record.
 */
public class UsrListInfoDO {
    public UsrListInfo get(String userId) {
        return new UsrListInfo();
    }
}
