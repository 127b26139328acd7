/*
 * Stores and reads temperature records in the TemptureData table of Tempt.db, using a single
 * shared instance whose synchronized methods each open the database, run one insert or query and
 * close it. There is no delete and no unfiltered read here: both queries filter by device code,
 * either alone or together with a date.
 */
package com.cylalia.watch.db.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cylalia.watch.db.enity.TemptData;

import java.util.ArrayList;
import java.util.List;

public class TemptDaoImpl {
	DBOpenHelper pHelper;
	private SQLiteDatabase db;
	public static final String DB_NAME = "Tempt.db";
	public static final int DB_VERSION = 1;
	
	/**
	 * The first getInstance call creates it; later calls return it and ignore their Context.
	 */
	private static TemptDaoImpl mTemptDaoImpl;
	
	private TemptDaoImpl(Context context){
		pHelper = new DBOpenHelper(context, DB_NAME, null, DB_VERSION);
		
	}
	public static synchronized TemptDaoImpl getInstance(Context context){
		if(mTemptDaoImpl == null){
			mTemptDaoImpl = new TemptDaoImpl(context);
		}
		return mTemptDaoImpl;
	}
	
	public synchronized void SaveTemptData(String mDate,String mDateTime,String AE_DevCode,String TemptData){
		
		db = pHelper.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put(DBOpenHelper.Tempt_Date, mDate);
		cv.put(DBOpenHelper.Tempt_DateTime, mDateTime);
		cv.put(DBOpenHelper.Tempt_DevCode, AE_DevCode);
		cv.put(DBOpenHelper.Tempt_HeadData, TemptData);
		
		// mTemDateTime is UNIQUE, so a save with an already stored date-time replaces that row,
		// giving it a new tempt_id, instead of adding a second row.
		String nullColumnHack = null;  
	    int conflictAlgorithm = SQLiteDatabase.CONFLICT_REPLACE;//冲突 
		db.insertWithOnConflict(DBOpenHelper.TABLE_NAME_Tempt, nullColumnHack, cv, conflictAlgorithm);
		db.close();
	}
	public synchronized List<TemptData> getTemptDataList(String Code,String date){
		List<TemptData> TemptDataList = new ArrayList<TemptData>();
		db = pHelper.getReadableDatabase();
		// Returns one device's rows on one date, ordered by mTemDateTime descending; a filter that
		// matches nothing gives an empty list.
		String sql = "select * from "+DBOpenHelper.TABLE_NAME_Tempt + " where "+ DBOpenHelper.Tempt_DevCode +" = ? and "
				+ DBOpenHelper.Tempt_Date +"= ?" + "order by "+ DBOpenHelper.Tempt_DateTime +" desc";
		Cursor cursor = db.rawQuery(sql, new String[]{Code,date});
		if(cursor != null && cursor.moveToFirst()){//游标不为null且能够移到到第一行
			while(!cursor.isAfterLast()){
				TemptData temp = new TemptData();
				
				// tempt_id is read as text and parsed into an Integer.
				temp.setmId(Integer.valueOf(cursor.getString(cursor.getColumnIndex(DBOpenHelper.Tempt_ID))));
				temp.setmDateTime(cursor.getString(cursor.getColumnIndex(DBOpenHelper.Tempt_DateTime)));
				temp.setmDate(cursor.getString(cursor.getColumnIndex(DBOpenHelper.Tempt_Date)));
				temp.setmAE_DevCode(cursor.getString(cursor.getColumnIndex(DBOpenHelper.Tempt_DevCode)));
				temp.setmTemptData(cursor.getString(cursor.getColumnIndex(DBOpenHelper.Tempt_HeadData)));
				
				TemptDataList.add(temp);
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		db.close();
		return TemptDataList;
	}
	public synchronized List<TemptData> getTemptDataList(String Code){
		List<TemptData> TemptDataList = new ArrayList<TemptData>();
		
		db = pHelper.getReadableDatabase();
		// Uses the same row mapping as the date-filtered query, but covers every date for the
		// device, so the list can span several days; it is still ordered by mTemDateTime
		// descending.
		String sql = "select * from "+DBOpenHelper.TABLE_NAME_Tempt + " where "+ DBOpenHelper.Tempt_DevCode +" = ? "
				+ "order by "+ DBOpenHelper.Tempt_DateTime +" desc";
		Cursor cursor = db.rawQuery(sql, new String[]{Code});
		if(cursor != null && cursor.moveToFirst()){//游标不为null且能够移到到第一行
			while(!cursor.isAfterLast()){
				TemptData temp = new TemptData();
				
				temp.setmId(Integer.valueOf(cursor.getString(cursor.getColumnIndex(DBOpenHelper.Tempt_ID))));
				temp.setmDateTime(cursor.getString(cursor.getColumnIndex(DBOpenHelper.Tempt_DateTime)));
				temp.setmDate(cursor.getString(cursor.getColumnIndex(DBOpenHelper.Tempt_Date)));
				temp.setmAE_DevCode(cursor.getString(cursor.getColumnIndex(DBOpenHelper.Tempt_DevCode)));
				temp.setmTemptData(cursor.getString(cursor.getColumnIndex(DBOpenHelper.Tempt_HeadData)));
				
				TemptDataList.add(temp);
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		// The list is fully built before the cursor and database are closed, so callers receive
		// plain objects that do not depend on the database staying open.
		db.close();
		
		return TemptDataList;
	}
	
}
