/*
 * Opens the FinalDb database under a fixed file name on the first request, then returns that same
 * handle whatever context later calls pass.
 */
package com.tencent.qrobotmini.data.database;

import android.content.Context;

import net.tsz.afinal.FinalDb;

public class FinalDBHelper {
	/** 数据库文件名 **/
	private final String mDBName;

	public FinalDBHelper() {
		mDBName = "mini_garbelia_db";
	}

	private FinalDb mFinalDB;

	public FinalDb getFinalDB(Context ctx) {
		if (mFinalDB == null) {
			mFinalDB = FinalDb.create(ctx, mDBName);
		}
		return mFinalDB;
	}
}
