package com.jalrarel.bluetoothle;

import android.app.Activity;
import android.os.Bundle;

/**
 * Screen for the proximity and find-me alert settings.
 */
public class AlertSettingPreference extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
