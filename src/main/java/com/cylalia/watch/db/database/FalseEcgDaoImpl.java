/*
 * Stores and reads FalseEcg records (device code, date, start and end time, and heart-rate text)
 * in the FalseEcgData table of FalseEcg.db. A single shared instance from getInstance serializes
 * all calls through synchronized methods. Each call opens the database, does one insert, query or
 * delete and closes it, so the db field never carries an open connection from one call to the
 * next. Queries return new FalseEcgData objects, one per row.
 */
package com.cylalia.watch.db.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cylalia.watch.db.enity.FalseEcgData;

import java.util.ArrayList;
import java.util.List;

public class FalseEcgDaoImpl {
	DBOpenHelper pHelper;
	private SQLiteDatabase db;
	public static final String DB_NAME = "FalseEcg.db";
	public static final int DB_VERSION = 1;
	
	/**
	 * Set on the first getInstance call; only that call's Context reaches the helper.
	 */
	private static FalseEcgDaoImpl mFalseEcgDaoImpl;
	
	private FalseEcgDaoImpl(Context context){
		pHelper = new DBOpenHelper(context, DB_NAME, null, DB_VERSION);
	}
	public static synchronized FalseEcgDaoImpl getInstance(Context context){
		if(mFalseEcgDaoImpl == null){
			mFalseEcgDaoImpl = new FalseEcgDaoImpl(context);
		}
		return mFalseEcgDaoImpl;
	}
	
	public synchronized void SaveFalseEcgData(String mAE_DevCode,String mDate,String mStartTime,String mEndTime,String mHrtData){		
		db = pHelper.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put(DBOpenHelper.FalseEcg_DevCode, mAE_DevCode);
		cv.put(DBOpenHelper.FalseEcg_Date, mDate);
		cv.put(DBOpenHelper.FalseEcg_StartTime, mStartTime);
		cv.put(DBOpenHelper.FalseEcg_EndTime, mEndTime);
		cv.put(DBOpenHelper.FalseEcg_HrtData, mHrtData);
		
		// The start time is UNIQUE, so saving a record whose mStartTime equals a stored one
		// deletes the stored row and inserts the new one with a new mId. Records with equal end
		// times but different start times are both kept.
		String nullColumnHack = null;  
	    int conflictAlgorithm = SQLiteDatabase.CONFLICT_REPLACE;//冲突 
		db.insertWithOnConflict(DBOpenHelper.TABLE_NAME_FalseEcg, nullColumnHack, cv, conflictAlgorithm);
		db.close();
	}
	public synchronized List<FalseEcgData> getFalseEcgList(String Code,String date){
		List<FalseEcgData> FalseEcgDataList = new ArrayList<FalseEcgData>();
		db = pHelper.getReadableDatabase();
		// Returns the rows for one device code on one date, ordered by start time descending; when
		// nothing matches, the result is an empty list, never null.
		String sql = "select * from "+DBOpenHelper.TABLE_NAME_FalseEcg + " where "+ DBOpenHelper.FalseEcg_DevCode +" = ? and "
				+ DBOpenHelper.FalseEcg_Date +"= ?" + "order by "+ DBOpenHelper.FalseEcg_StartTime +" desc";
		Cursor cursor = db.rawQuery(sql, new String[]{Code,date});
		if(cursor != null && cursor.moveToFirst()){//游标不为null且能够移到到第一行
			while(!cursor.isAfterLast()){
				FalseEcgData temp = new FalseEcgData();
				
				// The id column in this table is mId rather than _id; it is read as text and
				// parsed into an Integer.
				temp.setmFId(Integer.valueOf(cursor.getString(cursor.getColumnIndex(DBOpenHelper.FalseEcg_ID))));
				temp.setmDate(cursor.getString(cursor.getColumnIndex(DBOpenHelper.FalseEcg_Date)));
				temp.setmAE_DevCode(cursor.getString(cursor.getColumnIndex(DBOpenHelper.FalseEcg_DevCode)));
				temp.setmStartTime(cursor.getString(cursor.getColumnIndex(DBOpenHelper.FalseEcg_StartTime)));
				temp.setmEndTime(cursor.getString(cursor.getColumnIndex(DBOpenHelper.FalseEcg_EndTime)));
				temp.setmHrtData(cursor.getString(cursor.getColumnIndex(DBOpenHelper.FalseEcg_HrtData)));
				FalseEcgDataList.add(temp);
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		db.close();
		return FalseEcgDataList;
	}
	public synchronized List<FalseEcgData> getFalseEcgDataList(){
		List<FalseEcgData> FalseEcgDataList = new ArrayList<FalseEcgData>();
		
		db = pHelper.getReadableDatabase();
		// Returns every stored record regardless of device or date, in the order SQLite returns
		// them, with no sorting applied.
		Cursor cursor = db.query(DBOpenHelper.TABLE_NAME_FalseEcg, null, null, null, null, null, null);
		if(cursor != null && cursor.moveToFirst()){//游标不为null且能够移到到第一行
			while(!cursor.isAfterLast()){
				FalseEcgData temp = new FalseEcgData();
				
				temp.setmFId(Integer.valueOf(cursor.getString(cursor.getColumnIndex(DBOpenHelper.FalseEcg_ID))));
				temp.setmDate(cursor.getString(cursor.getColumnIndex(DBOpenHelper.FalseEcg_Date)));
				temp.setmAE_DevCode(cursor.getString(cursor.getColumnIndex(DBOpenHelper.FalseEcg_DevCode)));
				temp.setmStartTime(cursor.getString(cursor.getColumnIndex(DBOpenHelper.FalseEcg_StartTime)));
				temp.setmEndTime(cursor.getString(cursor.getColumnIndex(DBOpenHelper.FalseEcg_EndTime)));
				temp.setmHrtData(cursor.getString(cursor.getColumnIndex(DBOpenHelper.FalseEcg_HrtData)));
				FalseEcgDataList.add(temp);
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return FalseEcgDataList;
	}
	public synchronized void DeleteFalseEcgData(String Id){
		db = pHelper.getWritableDatabase();
	
		// Deletes by mId; an unknown Id removes no rows and raises no error.
		db.delete(DBOpenHelper.TABLE_NAME_FalseEcg, DBOpenHelper.FalseEcg_ID+"=?", new String[]{String.valueOf(Id)});
		
		db.close();
	}	
	
}
