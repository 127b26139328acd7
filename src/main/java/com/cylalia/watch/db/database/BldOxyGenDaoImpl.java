/*
 * Stores and reads blood-oxygen readings in the BldOxyGenData table of its own database file,
 * BldOxyGen.db, through a DBOpenHelper. One instance is shared through getInstance, and every
 * public method is synchronized on it, so saves, queries and deletes run one at a time. Each
 * method opens the database, does one operation and closes it again before returning, so the db
 * field holds no open connection between calls.
 */
package com.cylalia.watch.db.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cylalia.watch.db.enity.BldOxyGenData;

import java.util.ArrayList;
import java.util.List;

public class BldOxyGenDaoImpl {
	DBOpenHelper pHelper;
	private SQLiteDatabase db;
	public static final String DB_NAME = "BldOxyGen.db";
	public static final int DB_VERSION = 1;
	
	/**
	 * Created on the first getInstance call and kept for the life of the process; only the Context
	 * from that first call reaches the helper, and later calls ignore theirs.
	 */
	private static BldOxyGenDaoImpl mBldOxyGenImpl;
	
	private BldOxyGenDaoImpl(Context context){
		pHelper = new DBOpenHelper(context, DB_NAME, null, DB_VERSION);
		
	}
	public static synchronized BldOxyGenDaoImpl getInstance(Context context){
		if(mBldOxyGenImpl == null){
			mBldOxyGenImpl = new BldOxyGenDaoImpl(context);
		}
		return mBldOxyGenImpl;
	}
	
	public synchronized void SaveBldOxyGenData(String mDate,String mDateTime,String AE_DevCode,String BldOxyGenData){
		
		db = pHelper.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put(DBOpenHelper.BldOxyGen_Date, mDate);
		cv.put(DBOpenHelper.BldOxyGen_Time, mDateTime);
		cv.put(DBOpenHelper.BldOxyGen_DevCode, AE_DevCode);
		cv.put(DBOpenHelper.BldOxyGen_Data, BldOxyGenData);
		
		// The time column is UNIQUE, so with CONFLICT_REPLACE a second save with the same
		// mDateTime string removes the earlier row and inserts this one with a fresh _id. For
		// example, saving "95" and then "97" under one time string leaves a single row holding
		// "97".
		String nullColumnHack = null;  
	    int conflictAlgorithm = SQLiteDatabase.CONFLICT_REPLACE;//冲突 
		db.insertWithOnConflict(DBOpenHelper.TABLE_NAME_BldOxyGen, nullColumnHack, cv, conflictAlgorithm);
		db.close();
	}
	public synchronized List<BldOxyGenData> getBldOxyGenDataList(String Code,String date){
		List<BldOxyGenData> BldOxyGenDataList = new ArrayList<BldOxyGenData>();
		db = pHelper.getReadableDatabase();
		// Filters on device code and date and orders the rows by the time column, descending; a
		// filter that matches nothing gives an empty list, not null.
		String sql = "select * from "+DBOpenHelper.TABLE_NAME_BldOxyGen + " where "+ DBOpenHelper.BldOxyGen_DevCode +" = ? and "
				+ DBOpenHelper.BldOxyGen_Date +"= ?" + "order by "+ DBOpenHelper.BldOxyGen_Time +" desc";
		Cursor cursor = db.rawQuery(sql, new String[]{Code,date});
		if(cursor != null && cursor.moveToFirst()){//游标不为null且能够移到到第一行
			while(!cursor.isAfterLast()){
				BldOxyGenData temp = new BldOxyGenData();
				
				// The _id column is read as text and parsed back into an Integer.
				temp.setId(Integer.valueOf(cursor.getString(cursor.getColumnIndex(DBOpenHelper.BldOxyGen_ID))));
				temp.setmDateTime(cursor.getString(cursor.getColumnIndex(DBOpenHelper.BldOxyGen_Time)));
				temp.setmDate(cursor.getString(cursor.getColumnIndex(DBOpenHelper.BldOxyGen_Date)));
				temp.setmAE_DevCode(cursor.getString(cursor.getColumnIndex(DBOpenHelper.BldOxyGen_DevCode)));
				temp.setmBldOxyGen(cursor.getString(cursor.getColumnIndex(DBOpenHelper.BldOxyGen_Data)));
				
				BldOxyGenDataList.add(temp);
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		db.close();
		return BldOxyGenDataList;
	}
	public synchronized List<BldOxyGenData> getBldOxyGenDataList(){
		List<BldOxyGenData> BldOxyGenDataList = new ArrayList<BldOxyGenData>();
		
		db = pHelper.getReadableDatabase();
		// Null columns and selection fetch every row with every column; with no ORDER BY, the list
		// follows whatever order SQLite returns.
		Cursor cursor = db.query(DBOpenHelper.TABLE_NAME_BldOxyGen, null, null, null, null, null, null);
		if(cursor != null && cursor.moveToFirst()){//游标不为null且能够移到到第一行
			while(!cursor.isAfterLast()){
				BldOxyGenData temp = new BldOxyGenData();
				
				temp.setId(Integer.valueOf(cursor.getString(cursor.getColumnIndex(DBOpenHelper.BldOxyGen_ID))));
				temp.setmDateTime(cursor.getString(cursor.getColumnIndex(DBOpenHelper.BldOxyGen_Time)));
				temp.setmDate(cursor.getString(cursor.getColumnIndex(DBOpenHelper.BldOxyGen_Date)));
				temp.setmAE_DevCode(cursor.getString(cursor.getColumnIndex(DBOpenHelper.BldOxyGen_DevCode)));
				temp.setmBldOxyGen(cursor.getString(cursor.getColumnIndex(DBOpenHelper.BldOxyGen_Data)));
				
				BldOxyGenDataList.add(temp);
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return BldOxyGenDataList;
	}
	public synchronized void DeleteData(String Id){
		db = pHelper.getWritableDatabase();
	
		// Deletes the row whose _id matches Id; an Id that matches no row deletes nothing and
		// raises no error.
		db.delete(DBOpenHelper.TABLE_NAME_BldOxyGen, DBOpenHelper.BldOxyGen_ID+"=?", new String[]{String.valueOf(Id)});
		
		db.close();
	}
}
