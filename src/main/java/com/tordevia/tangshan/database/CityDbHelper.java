/*
 * Defines the version-1 SQLite schema: a `cities` table with one text column per field of the city
 * bean, and a `fills` table holding card numbers, both keyed by an autoincrement id.
 */
package com.tordevia.tangshan.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CityDbHelper extends SQLiteOpenHelper {

	public CityDbHelper(Context context) {
		super(context, "jiaxing.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table cities(id integer primary key autoincrement, cityno text(20), scitycode text(20), cityname text(20), pinyin text(40), capital text(10), rechargetype text(10), payment text(10), iscitys text(2) )";
		db.execSQL(sql);
		sql = "create table fills(id integer primary key autoincrement, cardno text(40) )";
		db.execSQL(sql);
	}

	/**
	 * Left empty, so raising the version number runs no migration and existing tables stay as they
	 * are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void closeDatabase(SQLiteDatabase db) {
		if (null != db) {
			db.close();
		}
	}
}
