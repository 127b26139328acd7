package com.evdeno.tjdmain.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeno.tjdmain.icentre.ICC;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Maps one record class of BaseDataList to one table: each public String field is a column of the
 * same name. Used by the DOs; the database is opened on first use, never in a constructor.
 */
class Table {
    final String name;
    final Class<?> cls;
    final boolean devCol;
    final String[] keys;
    final String[] columns;
    private final Field[] fields;

    Table(String name, Class<?> cls, boolean devCol, String... keys) {
        this.name = name;
        this.cls = cls;
        this.devCol = devCol;
        this.keys = keys;
        TreeMap<String, Field> m = new TreeMap<>();
        for (Field f : cls.getFields())
            if (f.getType() == String.class && !Modifier.isStatic(f.getModifiers()))
                m.put(f.getName(), f);
        fields = m.values().toArray(new Field[0]);
        List<String> cols = new ArrayList<>(m.keySet());
        if (devCol)
            cols.add("mAE_DevCode");
        columns = cols.toArray(new String[0]);
    }

    static SQLiteDatabase db() {
        return DbOpenHelper.getInstance(ICC.getContext()).getWritableDatabase();
    }

    /** Inserts the record, replacing the row with the same unique key. */
    void save(String devCode, Object rec) {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : fields)
                cv.put(f.getName(), (String) f.get(rec));
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (devCol)
            cv.put("mAE_DevCode", devCode);
        db().insertWithOnConflict(name, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Rows matching where (with ? parameters), in the given order, at most limit rows (null: all). */
    <T> List<T> query(Class<T> type, String where, String[] args, String orderBy, String limit) {
        List<T> out = new ArrayList<>();
        if (hasNull(args))
            return out;
        Cursor c = db().query(name, null, where, args, null, null, orderBy, limit);
        try {
            while (c.moveToNext()) {
                T rec = type.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0)
                        f.set(rec, c.getString(i));
                }
                out.add(rec);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        return out;
    }

    <T> T first(Class<T> type, String where, String[] args, String orderBy) {
        List<T> l = query(type, where, args, orderBy, "1");
        return l.isEmpty() ? null : l.get(0);
    }

    void update(ContentValues cv, String where, String[] args) {
        if (!hasNull(args))
            db().update(name, cv, where, args);
    }

    /** A null value matches no row ("col = NULL" is never true), so such queries are not run. */
    private static boolean hasNull(String[] args) {
        if (args != null)
            for (String a : args)
                if (a == null)
                    return true;
        return false;
    }
}
