package com.evdeno.tjdmain.devices.btv2;

import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;

/**
 * Second entry to the watch link, over the same connection as DevBt_Mgr. OCmd takes "$LHBT" text
 * lines (text channel) and hex frames (binary channel) alike.
 */
public class BTManager {
    private static BTManager me;

    /** Send queue settings of the connected watch; null while no watch is connected. */
    public RemoteLeAEDev mRemoteLeAEDev;

    public static class RemoteLeAEDev {
        /** Pause between queued writes, and a delay before the next write starts. */
        public void SetSendQueueTime(int intervalMs, int delayMs) {
            DevBt_Mgr.getMe().SetSendQueueTime(intervalMs, delayMs);
        }
    }

    public static BTManager Me() {
        if (me == null)
            me = new BTManager();
        return me;
    }

    public int OCmd(int mode, String name, String[] frames, int timeoutMs) {
        return DevBt_Mgr.getMe().OCmd(mode, name, frames, timeoutMs);
    }

    public int OCmder(int mode, int sub, String key, String para, int timeoutMs) {
        return DevBt_Mgr.getMe().OCmder(mode, sub, key, para, timeoutMs);
    }

    public int GetRemoteType() {
        return DevBt_Mgr.getMe().GetRemoteType();
    }
}
