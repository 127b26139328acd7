// Stand-in for the chart library (MPAndroidChart 3.1 API, renamed package): base of the chart parts that can be switched on or off.
package com.mpChat.mikephil.charting.components;

public abstract class ComponentBase {
    protected boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
