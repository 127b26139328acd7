// Stand-in for the chart library (MPAndroidChart 3.1 API, renamed package): colour helpers.
package com.mpChat.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    public static int colorWithAlpha(int color, int alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
