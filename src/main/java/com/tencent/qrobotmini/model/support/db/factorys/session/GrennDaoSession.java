/*
 * Backs the session interface with greenDAO and opens the database on first use, not in the
 * constructor. Every operation goes through getDaoSession, which builds the DaoMaster and one
 * cached DaoSession under a lock on the class, so all instances share that lock. Each operation
 * catches any exception and prints it. It then returns null, zero or nothing instead of throwing.
 */
package com.tencent.qrobotmini.model.support.db.factorys.session;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.qrobotmini.model.support.db.greendao.DaoMaster;
import com.tencent.qrobotmini.model.support.db.greendao.DaoSession;

import java.util.List;

class GrennDaoSession implements IDaoSession {
	private Context mContext;
	private String mDBName;
	private DaoMaster mDbMaster;
	private DaoSession mDaoSession;

	private static final String TAG = "GrennDaoSession";

	public GrennDaoSession(Context context, String db_name) {
		mContext = context;
		mDBName = db_name;
	}

	/**
	 * When the schema version rises, only the tables that the new schema adds are created, so
	 * stored rows survive an upgrade.
	 */
	private DaoMaster getDaoMaster() {
		// Loads on several worker threads may open the file at once; one at a time, so that its
		// tables are created once.
		synchronized (GrennDaoSession.class) {
			if (mDbMaster == null) {
				DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(mContext, mDBName, null) {
					@Override
					public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
						DaoMaster.createAllTables(db, true);
					}
				};
				mDbMaster = new DaoMaster(helper.getWritableDatabase());
			}
		}
		return mDbMaster;
	}

	public DaoSession getDaoSession() {
		// Uses the same class lock as getDaoMaster, and the nested call re-enters it, which Java
		// monitors allow.
		synchronized (GrennDaoSession.class) {
			if (mDaoSession == null) {
				mDbMaster = getDaoMaster();
				mDaoSession = mDbMaster.newSession();
			}
			return mDaoSession;
		}
	}

	@Override
	public <T> List<T> getAllList(Class<T> cz) {
		List<T> result = null;
		try {
			// cz must be an entity class that DaoSession registers.
			result = (List<T>) getDaoSession().queryBuilder(cz).list();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public <T> List<T> queryRaw(Class<T> cz, String sql, String... selectionArg) {
		List<T> result = null;

		try {
			result = (List<T>) getDaoSession().queryRaw(cz, sql, selectionArg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public <T> long insert(T t) {
		long result = 0;
		try {
			// greenDAO returns the new row id here, and a failure leaves 0.
			result = getDaoSession().insert(t);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public <T> void update(T t) {
		try {
			getDaoSession().update(t);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public <T> void delete(T t) {
		try {
			getDaoSession().delete(t);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public <T> void deleteAll(Class<T> cz) {
		try {
			getDaoSession().deleteAll(cz);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
