package com.jalrarel.app.notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrarel.main.MTKContext;
import com.mediatek.ctrl.notification.NotificationData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The notifications sent to the watch and not yet dismissed there, oldest first. saveSyncList
 * keeps the list (as JSON in SharedPreferences) across restarts; it is read back on first use.
 * Only the newest MAX_SIZE entries are kept.
 */
public class NotificationSyncList {

    private static final String PREF_NAME = "notification_sync_list";
    private static final String KEY_LIST = "list";
    private static final int MAX_SIZE = 100;

    private static NotificationSyncList sInstance;
    private final List<NotificationData> mSyncList = new ArrayList<>();

    private NotificationSyncList() {
        SharedPreferences sp = preferences();
        String json = sp == null ? null : sp.getString(KEY_LIST, null);
        if (json != null) {
            List<NotificationData> saved = new Gson().fromJson(json, new TypeToken<List<NotificationData>>() {
            }.getType());
            if (saved != null) {
                mSyncList.addAll(saved);
            }
        }
    }

    public static synchronized NotificationSyncList getInstance() {
        if (sInstance == null) {
            sInstance = new NotificationSyncList();
        }
        return sInstance;
    }

    /**
     * The live list; callers iterate it on the thread that changes it.
     */
    public List<NotificationData> getSyncList() {
        return mSyncList;
    }

    public synchronized void addNotificationData(NotificationData data) {
        mSyncList.add(data);
        while (mSyncList.size() > MAX_SIZE) {
            mSyncList.remove(0);
        }
    }

    /**
     * Removes every entry whose message id, as text, equals id.
     */
    public synchronized void removeNotificationData(String id) {
        Iterator<NotificationData> it = mSyncList.iterator();
        while (it.hasNext()) {
            if (String.valueOf(it.next().getMsgId()).equals(id)) {
                it.remove();
            }
        }
    }

    /**
     * The entry with this message id, or null.
     */
    public synchronized NotificationData getNotificationData(String id) {
        for (NotificationData data : mSyncList) {
            if (String.valueOf(data.getMsgId()).equals(id)) {
                return data;
            }
        }
        return null;
    }

    /**
     * Without a context (MTKContext not set yet) the list is kept in memory only.
     */
    public synchronized void saveSyncList() {
        SharedPreferences sp = preferences();
        if (sp != null) {
            sp.edit().putString(KEY_LIST, new Gson().toJson(mSyncList)).apply();
        }
    }

    private static SharedPreferences preferences() {
        Context context = MTKContext.getContext();
        return context == null ? null : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
