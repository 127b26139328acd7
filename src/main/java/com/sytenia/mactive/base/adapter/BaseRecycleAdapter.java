package com.sytenia.mactive.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A one-layout list adapter over a shared data list: subclasses give the row layout, make the
 * holder and fill it.
 */
public abstract class BaseRecycleAdapter<T, VH extends BaseRecycleTag> extends RecyclerView.Adapter<VH> {
    protected Context context;
    protected List<T> datas;

    public BaseRecycleAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    /** The row layout resource. */
    public abstract int loadItemView();

    public abstract VH instanceTag(View view);

    public abstract void handDataAndView(VH holder, T data, int position);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(loadItemView(), parent, false);
        return instanceTag(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        handDataAndView(holder, datas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }
}
