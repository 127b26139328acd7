package com.evdeno.tjdmain.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdeno.tjdmain.icentre.BaseDataList;

/**
 * The SDK's own SQLite database. One table per record type of BaseDataList; the columns are the
 * record's field names (all TEXT), plus mAE_DevCode where the record itself has no device field.
 */
public class DbOpenHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "tjdmain.db";
    private static final int DB_VERSION = 1;

    private static DbOpenHelper me;
    private final Context mContext;

    /** Table name, record class, whether a mAE_DevCode column is added, unique key columns. */
    static final Table T_DevListInfo = new Table("DevListInfo", BaseDataList.AE_DevInfo.class, false, "mAE_DevAddr");
    static final Table T_UsrSportPara = new Table("UsrSportPara", BaseDataList.UsrSportPara.class, false, "mUserID");
    static final Table T_AE_PedoD = new Table("AE_PedoD", BaseDataList.AE_PedoDDat.class, true, "mAE_DevCode", "mDateTime");
    static final Table T_AE_SlpD = new Table("AE_SlpD", BaseDataList.AE_SlpDDat.class, true, "mAE_DevCode", "mDate");
    static final Table T_AE_SlpTHis = new Table("AE_SlpTHis", BaseDataList.AE_SlpTHis.class, true, "mAE_DevCode", "mRcdTime");
    static final Table T_AE_HrtD = new Table("AE_HrtD", BaseDataList.AE_HrtDDat.class, true, "mAE_DevCode", "mMsrTime");
    static final Table T_AE_BldPrsD = new Table("AE_BldPrsD", BaseDataList.AE_BldPrsDDat.class, true, "mAE_DevCode", "mMsrTime");
    static final Table T_UsrTrackInfo = new Table("UsrTrackInfo", BaseDataList.UsrTrackInfo.class, false, "mAE_DevCode", "mTrackID");
    static final Table T_UsrTrackHis = new Table("UsrTrackHis", BaseDataList.UsrTrackHis.class, false, "mTrackID", "mRcdTime");

    private static final Table[] TABLES = {T_DevListInfo, T_UsrSportPara, T_AE_PedoD, T_AE_SlpD, T_AE_SlpTHis,
            T_AE_HrtD, T_AE_BldPrsD, T_UsrTrackInfo, T_UsrTrackHis};

    private DbOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    /** One helper per application context; a new context (a restarted app) gets a new helper. */
    public static synchronized DbOpenHelper getInstance(Context context) {
        Context c = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (me == null || me.mContext != c)
            me = new DbOpenHelper(c);
        return me;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Table t : TABLES) {
            StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(t.name)
                    .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (String c : t.columns)
                sb.append(", ").append(c).append(" TEXT");
            sb.append(", UNIQUE(");
            for (int i = 0; i < t.keys.length; i++)
                sb.append(i == 0 ? "" : ",").append(t.keys[i]);
            sb.append("))");
            db.execSQL(sb.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
