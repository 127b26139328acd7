/*
 * Defines the table and column names for blood-oxygen, FalseEcg and temperature records, and
 * creates the three tables when a database file is first opened. Each DAO builds its own helper on
 * a separate file name, so each of those files receives all three tables, although each DAO reads
 * and writes only one of them.
 */
package com.cylalia.watch.db.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	
	public static final String TABLE_NAME_BldOxyGen = "BldOxyGenData";//表名
	public static final String BldOxyGen_ID = "_id";//索引
	public static final String BldOxyGen_Time = "mDateTime";//录入数据的具体时间
	public static final String BldOxyGen_Date = "mDate";//数据录入的日期
	public static final String BldOxyGen_DevCode = "mAE_DevCode";//硬件设备识别码
	public static final String BldOxyGen_Data = "mBldOxyGen";//血液含氧量
	
	
	
	public static final String TABLE_NAME_FalseEcg = "FalseEcgData";//表名
	public static final String FalseEcg_ID = "mId";//索引
	public static final String FalseEcg_StartTime = "mStartTime";//录入数据的开始时间
	public static final String FalseEcg_EndTime = "mEndTime";//录入数据的结束时间
	public static final String FalseEcg_Date = "mDate";//数据录入的日期
	public static final String FalseEcg_DevCode = "mAE_DevCode";//硬件设备识别码
	public static final String FalseEcg_HrtData = "mHrtData";//心率
	
	
	public static final String TABLE_NAME_Tempt = "TemptureData";//表名
	public static final String Tempt_ID = "tempt_id";//索引
	public static final String Tempt_DateTime = "mTemDateTime";//录入数据的具体时间
	public static final String Tempt_Date = "mTemDate";//数据录入的日期
	public static final String Tempt_DevCode = "mTemAE_DevCode";//硬件设备识别码
	public static final String Tempt_HeadData = "mTemptData";//温度数据
	
	
	public DBOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// In every table, the UNIQUE time column is the one the DAOs' CONFLICT_REPLACE inserts
		// collide on. The date column is stored separately so that lookups can filter by an
		// equality match on it.
		String sql_BldOxyGen_data = "CREATE TABLE "+TABLE_NAME_BldOxyGen+" ("

            +BldOxyGen_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
            +BldOxyGen_Date + " DATETIME NOT NULL,"
            +BldOxyGen_Time + " DATETIME NOT NULL UNIQUE,"
            +BldOxyGen_DevCode + " TEXT,"
            +BldOxyGen_Data + " TEXT"
            +")";
		// FalseEcg uniqueness sits on the start time, not the end time, so two records can both be
		// stored only if their start times differ.
		String sql_FalseEcg_data = "CREATE TABLE "+TABLE_NAME_FalseEcg+" ("
				
				+FalseEcg_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
				+FalseEcg_DevCode + " TEXT,"
				+FalseEcg_Date + " DATETIME NOT NULL,"
				+FalseEcg_StartTime + " DATETIME NOT NULL UNIQUE,"
				+FalseEcg_EndTime + " DATETIME NOT NULL,"
				+FalseEcg_HrtData + " TEXT"
				+")";
		String sql_Tempt_data = "CREATE TABLE "+TABLE_NAME_Tempt+" ("
				
				+Tempt_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
				+Tempt_Date + " DATETIME NOT NULL,"
				+Tempt_DateTime + " DATETIME NOT NULL UNIQUE,"
				+Tempt_DevCode + " TEXT,"
				+Tempt_HeadData + " TEXT"
				+")";
		db.execSQL(sql_BldOxyGen_data);
		db.execSQL(sql_FalseEcg_data);
		db.execSQL(sql_Tempt_data);
	}

	/**
	 * With an empty body, opening a file under a higher version number leaves its existing tables
	 * and rows as they were.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		
	}

	
	
}
