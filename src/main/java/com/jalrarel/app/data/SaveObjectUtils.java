package com.jalrarel.app.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps Serializable objects in SharedPreferences, each under its own key, as the Base64 text of
 * its ObjectOutputStream bytes. init must run before the first setObject or getObject.
 */
public class SaveObjectUtils {

    private static final String PREF_NAME = "save_object";
    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        sPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null object removes the key, so a later getObject returns null.
     */
    public static void setObject(String key, Object object) {
        if (object == null) {
            sPreferences.edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.close();
            sPreferences.edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored under the key, or when the stored object cannot be read
     * back as the given class.
     */
    public static <T> T getObject(String key, Class<T> clazz) {
        String text = sPreferences.getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            Object object = ois.readObject();
            ois.close();
            return clazz.cast(object);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
