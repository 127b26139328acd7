package com.jalrarel.main;

import android.content.Context;

/**
 * Holds the application context for the companion code.
 */
public class MTKContext {

    private static Context sContext;

    public static void initContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
