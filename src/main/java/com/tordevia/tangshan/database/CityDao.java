/*
 * Keeps the local city list that `CityDbHelper` defines. `clearCities` empties the `cities` table,
 * and `insertCity` adds one row per city bean, so a refresh is a clear followed by one insert per
 * city. Each call opens its own writable database and closes it when done. A `SQLException` is
 * swallowed and printed only when `AppConfig.debug` is set.
 */
package com.tordevia.tangshan.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.tordevia.tangshan.bean.GetSupportRechargeCityBean;
import com.tordevia.tangshan.util.AppConfig;

public class CityDao {
	
	private CityDbHelper helper;
	
	private static CityDao instance;
	
	public CityDao(Context context) {
		this.helper = new CityDbHelper(context);
	}
	
	/**
	 * Lazily creates one shared instance from the first context passed in; contexts given on later
	 * calls are ignored.
	 */
	public static CityDao getInstance(Context context) {
		if(null == instance){
			instance = new CityDao(context);
		}
		return instance;
	}
	
	public void clearCities(){
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// Errors from opening the database are caught here too, because `SQLiteException` is a
			// subclass of `SQLException`.
			db.execSQL("delete from cities");
		} catch (SQLException e) {
			if(AppConfig.debug)System.out.println(e.getMessage());
		} finally {
			// `closeDatabase` checks for null, so nothing is closed if `getWritableDatabase`
			// threw.
			helper.closeDatabase(db);
		}
		
	}
	
	public void insertCity(GetSupportRechargeCityBean.CITYS city){
		// The getters run outside the try, so a null `city` throws to the caller instead of being
		// caught; the order here must match the column list in the insert below.
		Object[] params = {city.getCITYNO(),
				city.getSCITYCODE(),
				city.getCNAME(),
				city.getCPINYIN(),
				city.getCCAPITAL(),
				city.getRECHARGETYPE(),
				city.getPAYMENT(),
				city.getISCITYS()};
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			String sql = "insert into cities(cityno, scitycode, cityname, pinyin, capital, rechargetype, payment, iscitys) values(?, ?, ?, ?, ?, ?, ?, ?)";
			db.execSQL(sql, params);
		} catch (SQLException e) {
			if(AppConfig.debug)System.out.println(e.getMessage());
		} finally {
			helper.closeDatabase(db);
		}
	}
	
}
