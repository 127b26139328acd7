// Stand-in for the chart library (MPAndroidChart 3.1 API, renamed package): the legend, kept as settings the plain renderer reads.
package com.mpChat.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendForm { LINE }

    private LegendForm mForm;

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public LegendForm getForm() {
        return mForm;
    }
}
