/*
 * Queues serialized log records as blobs in the SQLite table gamelog through one shared instance.
 * addOneLog stores a buffer with the current time, getNextLog reads one row and deletes it, and
 * the two cleanup methods trim rows by age or by count. If the helper cannot be created, every
 * method does nothing and the readers return null or 0.
 */
package com.rallara.gameplatform.statistics.base.stroe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rallara.gameplatform.statistics.util.GLogUtils;

import java.util.Calendar;
import java.util.Date;

public   class DBStore{
	private static DBStore instance = null; 
	private MySQLiteOpenHelper myOpenHelper = null;
	
	/**
	 * The first caller's context creates the instance; later calls return it and ignore their
	 * argument.
	 */
	public static DBStore getInstance(Context context) {
		if (null == instance) {
			instance = new DBStore(context);
		}
		
		return instance;
	}
	
	private DBStore(Context context) {
		try {
			myOpenHelper = new MySQLiteOpenHelper(context);
		} catch (Exception ex) {
			GLogUtils.d("store","New DBStore error:"+ex.toString());
			myOpenHelper = null;
		}
	}
	
	/**
	 * Returns the current time moved back the given calendar days, e.g. 7 gives the same clock
	 * time one week earlier.
	 */
	private long addTime(int days) {
		long timeLong = System.currentTimeMillis();   
		Date date = new Date(timeLong);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date); 
		
		cal.add(Calendar.DATE, -days);
		
		return cal.getTimeInMillis();
	}
	
	private synchronized void deleteCurrentLog(long index) {
		GLogUtils.d("store",index+" be deleted!");
		// -1 means getNextLog found no row, so nothing is deleted.
		if (null != myOpenHelper && index != -1) {
			try {
				SQLiteDatabase writableDB = myOpenHelper.getWritableDatabase();
				writableDB.delete("gamelog", "id="+index, null);
			} catch (Exception ex) {
				GLogUtils.d("store","deleteCurrentLog Error:"+ex.toString());
			}
		}
	}
	
	public synchronized void addOneLog(byte[] buffer) {
		// Null or empty buffers are dropped and no row is written.
		if (null == buffer || 0 == buffer.length || null == myOpenHelper) {
			return ;
		}
		
		long currTime = System.currentTimeMillis();
		try {
			SQLiteDatabase writableDB = myOpenHelper.getWritableDatabase();
			ContentValues cValues = new ContentValues();
			
			cValues.put("logtime", currTime);
			cValues.put("logdata", buffer);
			
			writableDB.insert("gamelog", null, cValues);
		} catch (Exception ex) {
			GLogUtils.d("store","addOneLog  error:"+ex.toString());
		}
		
		GLogUtils.d("store","insert one log  "+this.getRecordCount());
	}
	
	/**
	 * Deletes rows whose logtime is older than keepDays days before now.
	 */
	public synchronized void deleteNearDateLog(int keepDays) {
		if (null == myOpenHelper) {
			return ;
		}
		
		try {
			SQLiteDatabase writableDB = myOpenHelper.getWritableDatabase();
			long whereDate = addTime(keepDays);
			// For example, keepDays 7 deletes every row logged more than seven days before now.
			writableDB.delete("gamelog", "logtime<"+whereDate, null);
		} catch (Exception ex) {
			GLogUtils.d("store","deleteNearDateLog Error:"+ex.toString());
		}
	}
	
	public synchronized void deleteSomeRecords(int records) {
		if (null == myOpenHelper) {
			return ;
		}
		
		try {
			// Keeps the newest records rows by ID. With IDs 1 to 10 and records 3, the inner
			// queries pick 10, 9 and 8, then the smallest, 8, and IDs below 8 are deleted. Fewer
			// rows than records, or records 0, deletes nothing.
			String sql = "delete from gamelog where ID<(select ID from (select ID from gamelog ORDER BY ID DESC limit "+records+") ORDER BY ID ASC limit 1)";
			SQLiteDatabase writableDB = myOpenHelper.getWritableDatabase();
			writableDB.execSQL(sql);
		} catch (Exception ex) {
			GLogUtils.d("store","deleteSomeRecords Error:"+ex.toString());
		}
	}
	
	//get one record, remove it from sqlite
	public synchronized byte[] getNextLog(){
		byte[] bytes= null;
		long index = -1;
		
		if (null != myOpenHelper) {
			try {
				SQLiteDatabase readableDB = myOpenHelper.getReadableDatabase();
				// No ORDER BY is given, so SQLite decides which row comes back; column 0 is read
				// as the row id and column 2 as the stored bytes.
				Cursor cursor = readableDB.rawQuery("SELECT * FROM gamelog Limit 1", null);
				if (cursor != null && cursor.moveToNext()) {
					index = cursor.getInt(0);
					bytes = cursor.getBlob(2);
				}
			} catch (Exception ex) {
				GLogUtils.d("store","getNextLog Error:"+ex.toString());
			}
		}
		
		GLogUtils.d("store",index+" be get");
		// Deletes the row just read, so each call takes that row out of the queue.
		deleteCurrentLog(index);
		return bytes;
	}
	
	//查询sqlite总条数
	public long getRecordCount(){
		long count = 0;
		
		if (null != myOpenHelper) {
			try {
				SQLiteDatabase readableDB = myOpenHelper.getReadableDatabase();
				Cursor cursor = readableDB.rawQuery("SELECT count(id) as id FROM gamelog", null);
				if (cursor != null && cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
			} catch (Exception ex) {
				GLogUtils.d("store","getRecordCount Error:"+ex.toString());
			}
		}
		
		return count;
	}
}
