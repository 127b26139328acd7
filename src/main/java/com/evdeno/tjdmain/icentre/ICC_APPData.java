package com.evdeno.tjdmain.icentre;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytenia.mactive.utils.PushEnable;
import com.sytenia.mactive.utils.SharedPreferencePush;

/**
 * Key/value store of the SDK. It is backed by the app's own preferences file
 * "SharedPreferenceUtil" (SharedPreferenceUtil.SHARED_FILE_NAME), so the "myInfo_*" profile keys
 * the app's screens write there (height, weight, unit, ...) are the ones the SDK reads.
 * The call and SMS push switches "pushMsg_call" / "pushMsg_Sms" are read from the PushEnable
 * object the push settings screen saves, unless a value was stored under that key here.
 * A missing string is "", a missing int is 0.
 */
public class ICC_APPData {
    public static final String FILE_NAME = "SharedPreferenceUtil";
    private static ICC_APPData me;

    public static ICC_APPData GetInstance() {
        if (me == null)
            me = new ICC_APPData();
        return me;
    }

    private SharedPreferences sp() {
        Context c = ICC.getContext();
        return c == null ? null : c.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void setStringData(String key, String value) {
        SharedPreferences sp = sp();
        if (sp != null)
            sp.edit().putString(key, value).apply();
    }

    public String getStringData(String key) {
        SharedPreferences sp = sp();
        Object v = sp == null ? null : sp.getAll().get(key);
        return v == null ? "" : String.valueOf(v);
    }

    public int getIntData(String key) {
        SharedPreferences sp = sp();
        Object v = sp == null ? null : sp.getAll().get(key);
        if (v == null && ("pushMsg_call".equals(key) || "pushMsg_Sms".equals(key))) {
            PushEnable p = SharedPreferencePush.read();
            if (p == null)
                p = new PushEnable();
            return ("pushMsg_call".equals(key) ? p.call : p.sms) ? 1 : 0;
        }
        if (v instanceof Number)
            return ((Number) v).intValue();
        if (v instanceof Boolean)
            return ((Boolean) v) ? 1 : 0;
        try {
            return v == null ? 0 : Integer.parseInt(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
