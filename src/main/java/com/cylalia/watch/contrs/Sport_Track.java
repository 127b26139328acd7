/*
 * Static helpers that pass a GPS sync request string to the shared BTManager instance and return
 * its int result; the history variant also passes a date.
 */
package com.cylalia.watch.contrs;

import com.evdeno.tjdmain.devices.btv2.BTManager;

public class Sport_Track {

    /**
     * 同步gps最新位置信息记录
     *
     * @return 命令发送结果
     */
    public static int SynchGpsInfo() {
        return BTManager.Me().OCmder(0, 0, "X1,GPS1", "", 3000);
    }

    /**
     * 同步gps历史位置信息记录
     *
     * @param date 日期
     * @return 命令发送结果
     */
    public static int SynchGpsHisData(String date) {
        return BTManager.Me().OCmder(0, 0, "X1,GPS2", date, 3000);
    }

}
