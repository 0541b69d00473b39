/*
 * Singleton wrapper that runs FinalDb save, find-all and delete calls on the database handle from
 * FinalDBHelper. It uses the context passed to the first getInstance call, and later contexts are
 * ignored.
 */
package com.tencent.qrobotmini.data.database;

import android.content.Context;

import net.tsz.afinal.FinalDb;

import java.util.List;

public class FinalDBHandler extends FinalDBHelper {

	private static FinalDBHandler instance;

	private Context mContext;

	private FinalDBHandler(Context context) {
		mContext = context;
	}

	public static FinalDBHandler getInstance(Context context) {
		if (instance == null) {
			instance = new FinalDBHandler(context);
		}
		return instance;
	}

	public <T> void inster(T entity) {
		FinalDb db = getFinalDB(mContext);
		db.save(entity);
	}

	public <T> List<T> queryAll(Class<T> clazz) {
		FinalDb db = getFinalDB(mContext);
		List<T> entities = db.findAll(clazz);
		return entities;
	}

	public <T> void deleteAll(Class<T> clazz) {
		FinalDb db = getFinalDB(mContext);
		db.deleteAll(clazz);
	}

	/**
	 * ids is a single id value that is passed straight to deleteById.
	 */
	public <T> void deleteIds(Class<T> clazz, int ids) {
		FinalDb db = getFinalDB(mContext);
		db.deleteById(clazz, ids);
	}
}
