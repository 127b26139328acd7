package com.jalrarel.app.applist;

import android.app.Activity;
import android.os.Bundle;

/**
 * Screen for the watch's installed applications. mGetStautsState is the state of a background
 * application install: 0 when none is running.
 */
public class ApplistActivity extends Activity {

    public static int mGetStautsState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
