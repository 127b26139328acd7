/*
 * Shows a list of installed apps, given as package names, each as a row with its app name, icon
 * and an on/off switch. Switch states live in a map keyed by package name, which is loaded through
 * SharedPreferenceOtherApp when the adapter is built and again in refreshList. Each switch click
 * writes its state into the map and saves the whole map back.
 */
package com.sytenia.mactive.page.Act.adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenia.mactive.R;
import com.sytenia.mactive.base.adapter.BaseRecycleAdapter;
import com.sytenia.mactive.base.adapter.BaseRecycleTag;
import com.sytenia.mactive.page.Act.bean.ApkInfos;
import com.sytenia.mactive.utils.SharedPreferenceOtherApp;
import com.github.iielse.switchbutton.SwitchView;

import java.util.HashMap;
import java.util.List;

public class AppInfoAdapter extends BaseRecycleAdapter<String, AppInfoAdapter.ViewHolder> {
    private HashMap<String, Boolean> otherAppMap = null;//记录各应用的开关状态，键为包名

    public AppInfoAdapter(Context c, List<String> datas) {
        super(c, datas);
        // A null result from storage is replaced by an empty map, so handDataAndView and the click
        // listener never need a null check.
        otherAppMap = SharedPreferenceOtherApp.read();
        if (otherAppMap == null) {
            otherAppMap = new HashMap<>();
        }
    }

    /**
     * Call after the stored states change elsewhere: the map is reloaded the same way as in the
     * constructor, then every row is rebound.
     */
    public void refreshList() {
        otherAppMap = SharedPreferenceOtherApp.read();
        if (otherAppMap == null) {
            otherAppMap = new HashMap<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder instanceTag(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void handDataAndView(final ViewHolder holder, final String data, int position) {
        // Name and icon are looked up for the package each time a row is bound; nothing is cached
        // between binds.
        ApkInfos apkInfos = new ApkInfos(context);
        String appName = apkInfos.getAppName(data);
        Drawable drawable = apkInfos.getAppIconByPackageName(data);
        holder.tv_app_name.setText(appName);
        holder.iv_app_icon.setImageDrawable(drawable);
        // 显示上次设置的状态
        if (otherAppMap.containsKey(data)) {
            // The stored Boolean is unboxed here; containsKey guards absent keys, so only a null
            // value stored under a key would fail.
            holder.sv_app_state.setOpened(otherAppMap.get(data));
        } else {
            // 未设置过的应用默认关闭
            holder.sv_app_state.setOpened(false);
        }
        // 设置其他应用状态改变开关监听
        holder.sv_app_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch's state as read at click time is stored, and the full map is saved
                // again on every click.
                otherAppMap.put(data, holder.sv_app_state.isOpened());
                // 采用sharedPreference 保存至本地
                SharedPreferenceOtherApp.save(otherAppMap);
            }
        });
    }

    @Override
    public int loadItemView() {
        return R.layout.item_push_msg_apps;
    }

    public static class ViewHolder extends BaseRecycleTag {
        public ImageView iv_app_icon;
        public TextView tv_app_name;
        public SwitchView sv_app_state;

        /**
         * The views are found once per inflated row layout and reused across binds.
         */
        public ViewHolder(View view) {
            super(view);
            iv_app_icon = (ImageView) view.findViewById(R.id.iv_app_icon);
            tv_app_name = (TextView) view.findViewById(R.id.tv_app_name);
            sv_app_state = (SwitchView) view.findViewById(R.id.sv_app_state);
        }
    }


}
