/*
 * Opens the local SQLite database that holds logs waiting to be resent, creating the gamelog table
 * on first use.
 */
package com.rallara.gameplatform.statistics.base.stroe;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 保存发送失败日志的数据库，表gamelog的列顺序为 id, logtime, logdata
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "rallara_statistics.db";
	/**
	 * Raising this version makes SQLiteOpenHelper call onUpgrade, which leaves the existing table
	 * as it is.
	 */
	private static final int DB_VERSION = 1;

	public MySQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT ids only grow, so ordering by id gives insertion order.
		db.execSQL("CREATE TABLE gamelog (id INTEGER PRIMARY KEY AUTOINCREMENT, logtime INTEGER, logdata BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
