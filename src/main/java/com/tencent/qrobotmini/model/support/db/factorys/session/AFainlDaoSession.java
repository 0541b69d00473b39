/*
 * Backs the session interface with the FinalDb library, which opens the named database in the
 * constructor. queryRaw puts its arguments into the where clause as text, because findAllByWhere
 * takes one string.
 */
package com.tencent.qrobotmini.model.support.db.factorys.session;

import android.content.Context;
import android.database.DatabaseUtils;

import java.util.List;

import net.tsz.afinal.FinalDb;

class AFainlDaoSession implements IDaoSession {


	private FinalDb mFinalDb;
	private Context mContext;
	private String mDBName;

	public AFainlDaoSession(Context context, String db_name) {
		mContext = context;
		mDBName = db_name;
		mFinalDb = FinalDb.create(mContext, mDBName);
	}

	@Override
	public <T> List<T> getAllList(Class<T> cz) {
		return mFinalDb.findAll(cz);
	}

	@Override
	public <T> List<T> queryRaw(Class<T> cz, String where, String... selectionArg) {
		return mFinalDb.findAllByWhere(cz, bindArgs(where, selectionArg));
	}

	/**
	 * Each ? outside single quotes takes the next argument, escaped and quoted, or NULL for a null
	 * argument, and surplus arguments are dropped. Example: "a = ? AND b = '?'" with {"x'y"} gives
	 * "a = 'x''y' AND b = '?'".
	 */
	private static String bindArgs(String where, String... args) {
		if (where == null || args == null || args.length == 0) {
			return where;
		}
		StringBuilder sb = new StringBuilder();
		int argIndex = 0;
		boolean inQuote = false;
		for (int i = 0; i < where.length(); i++) {
			char c = where.charAt(i);
			if (c == '\'') {
				inQuote = !inQuote;
			}
			if (c == '?' && !inQuote && argIndex < args.length) {
				String a = args[argIndex++];
				sb.append(a == null ? "NULL" : DatabaseUtils.sqlEscapeString(a));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	public <T> long insert(T t) {
		// Returns 1 if save succeeds and 0 if it throws, not a row id.
		long result = 0;
		try {
			mFinalDb.save(t);
			result = 1;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return result;
	}

	@Override
	public <T> void update(T t) {
		mFinalDb.update(t);
	}

	@Override
	public <T> void delete(T t) {
		mFinalDb.delete(t);
	}

	@Override
	public <T> void deleteAll(Class<T> cz) {
		mFinalDb.deleteAll(cz);
	}

}
