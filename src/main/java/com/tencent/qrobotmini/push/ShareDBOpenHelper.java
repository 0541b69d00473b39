/*
 * Creates the share table in its own database file, versioned by the number ShareDAO passes in.
 */
package com.tencent.qrobotmini.push;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.isux.tonytony.util.Log;

public class ShareDBOpenHelper extends SQLiteOpenHelper {
	
	public ShareDBOpenHelper(Context context, int versionCode) {
		super(context, "ShareDBOpenHelper.db", null, versionCode);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The shareDate default applies only when an insert leaves that column out, and ShareDAO's
		// mapping always supplies it.
		db.execSQL("CREATE TABLE share (id integer primary key autoincrement,"
				+ "qqNumber varchar(50),"
				+ "level integer,"
				+ "garbeLiaId varchar(128),"
				+ "shareDate DATETIME DEFAULT CURRENT_TIMESTAMP,"
				+ "isShare integer)");
		Log.d("ShareDBOpenHelper", "onCreate");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Overridden so that a lower version number does not throw; like onUpgrade, it leaves the
	 * table unchanged.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
