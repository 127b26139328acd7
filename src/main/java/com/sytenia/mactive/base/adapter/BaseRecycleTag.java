package com.sytenia.mactive.base.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** View holder of BaseRecycleAdapter rows. */
public class BaseRecycleTag extends RecyclerView.ViewHolder {
    public BaseRecycleTag(View itemView) {
        super(itemView);
    }
}
