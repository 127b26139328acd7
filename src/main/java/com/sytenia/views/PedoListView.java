/*
 * ListView that measures itself tall enough to hold every row instead of scrolling inside a fixed
 * height.
 */
package com.sytenia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PedoListView extends ListView {

    public PedoListView(Context context) {
        super(context);
    }

    public PedoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PedoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // A very large AT_MOST height lets ListView measure all rows; shifting right by 2
            // keeps the size clear of the two high bits a measure spec uses for its mode.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
