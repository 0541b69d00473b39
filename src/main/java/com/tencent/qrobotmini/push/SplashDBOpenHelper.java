/*
 * Creates the splash table, receive_date included, for fresh installs, and adds that column when
 * an older database is upgraded.
 */
package com.tencent.qrobotmini.push;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.isux.tonytony.util.Log;

public class SplashDBOpenHelper extends SQLiteOpenHelper {
	
	public SplashDBOpenHelper(Context context,int versionCode) {
		super(context, "XGExample.db", null, versionCode);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// Fresh databases get receive_date here, so the onUpgrade migration only affects databases
		// created at a version below 16.
		db.execSQL("CREATE TABLE splash (id integer primary key autoincrement,"
				+ "splashWebViewTitle varchar(128),"
				+ "urlHaveGarbelia varchar(512),"
				+ "urlHaveNotGarbelia varchar(512),"
				+ "urlBuyRobot varchar(512),"
				+ "receive_date varchar(50)," 
				+ "isShown integer)");
		
	}
	
	/**
	 * 用来处理数据库的升级
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("SplashDBOpenHelper", String.format("onUpgrade(SQLiteDatabase %s, oldVersion %s, newVersion %s)", db.getVersion(), oldVersion, newVersion));
		// Adds receive_date when upgrading from below 16 to 16 or later, and any other version
		// change does nothing. The catch absorbs the error if the column already exists.
		if(oldVersion < 16 && newVersion >= 16){
			// The 16 is compared with app version codes, because SplashDAO passes the version code
			// in as the schema version.
			String alterSql = "alter table splash add column receive_date varchar(50)";
			
			try {
				db.execSQL(alterSql);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Overridden so that a lower version number is accepted without throwing and without touching
	 * the table.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
