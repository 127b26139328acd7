// Stand-in for the chart library (MPAndroidChart 3.1 API, renamed package): the chart's description text, only switched on or off.
package com.mpChat.mikephil.charting.components;

public class Description extends ComponentBase {
}
