package com.evdeno.tjdmain.devices;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Page listeners the SDK tells when new data is stored, keyed by page tag ("Ui_PageData_Today",
 * "_Pedo", "_Sleep", "_Heartrate", "_Bloodpress", "_Health"). One listener per tag; setting a tag
 * again replaces it. A listener only hears events while enabled (EnUpdateUiListener 1).
 * "Ui_PageData_Health" gets type 200 with "1" when a full sync starts and "100" when it ends; the
 * other pages get type 0 and "" and reload from the database.
 */
public class UpdateUI {
    public static final int SyncProgress = 200;

    private static final Map<String, UpdateUiListener> mListeners = new HashMap<>();
    private static final Set<UpdateUiListener> mEnabled = new HashSet<>();

    public abstract static class UpdateUiListener {
        public abstract void UpdateUiDo(int type, String json);
    }

    public static void SetUpdateUiListener(String pageTag, UpdateUiListener listener) {
        mListeners.put(pageTag, listener);
    }

    public static void EnUpdateUiListener(UpdateUiListener listener, int en) {
        if (en == 1)
            mEnabled.add(listener);
        else
            mEnabled.remove(listener);
    }

    public static void Update(String pageTag, int type, String json) {
        UpdateUiListener l = mListeners.get(pageTag);
        if (l != null && mEnabled.contains(l))
            l.UpdateUiDo(type, json);
    }
}
