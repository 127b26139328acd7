package com.sytenia.mactive.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    /**
     * 判断有无网络。
     *
     * @return true 有网, false 没有网络。
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        if (cm == null) {
            // 网络连接不可用
            return false;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A null active network means offline, as does a network that reports itself unavailable.
        return networkInfo != null && networkInfo.isAvailable();
    }
}
