package com.evdeno.tjdmain.icentre;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application and context the SDK works with (database, preferences, broadcasts).
 */
public class ICC {
    private static Application mApplct;
    private static Context mContext;

    public static void initApplct(Application a) {
        mApplct = a;
    }

    public static void initContext(Context c) {
        mContext = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static Application getApplct() {
        return mApplct;
    }

    public static Context getContext() {
        if (mContext == null)
            return mApplct;
        return mContext;
    }
}
