/*
 * Registers the two session implementations under one interface, each with a string tag. It builds
 * both by hand with the factory's context, so both open the same database file. Callers pick the
 * backend by passing TAG_GRENN_DAO or TAG_A_FAINL_DAO to getImplOf.
 */
package com.tencent.qrobotmini.model.support.db.factorys.session;

import com.tencent.isux.tonytony.factory.AbsFactory;
import com.tencent.isux.tonytony.util.Log;

public class DaoSessionFactory extends AbsFactory {

	private static final String TAG = "DaoSessionFactory";
	public static final String TAG_GRENN_DAO = "GrennDao";
	public static final String TAG_A_FAINL_DAO = "AFainlDao";
	private static final String DB_NAME = "my_db.db";

	protected DaoSessionFactory(IFactoriesHolder factories) {
		super(factories);
		Log.d(TAG, "new DaoSessionFactory");
	}

	@Override
	protected void onMapInterfaceAndImplForSupportedModels(TagKeyMap<Class> keyMap) {
		keyMap.put(IDaoSession.class, GrennDaoSession.class, TAG_GRENN_DAO);
		keyMap.put(IDaoSession.class, AFainlDaoSession.class, TAG_A_FAINL_DAO);

	}

	/**
	 * Gets the shared factory from the holder and asks it for the implementation registered under
	 * keyTag.
	 */
	public static <T> T getImplOf(Class<T> interfaceToCreate, String keyTag) {
		DaoSessionFactory f = getFactoriesHolder().getFactory(DaoSessionFactory.class);
		return f.getImplFor(interfaceToCreate, keyTag);
	}

	@Override
	protected <T> T onNewModelInstanceManual(Class<T> modelImplClass) {
		// Any other class falls back to the base factory's own construction.
		if (!GrennDaoSession.class.equals(modelImplClass) && !AFainlDaoSession.class.equals(modelImplClass)) {
			return super.onNewModelInstanceManual(modelImplClass);
		}
		if (GrennDaoSession.class.equals(modelImplClass)) {
			return (T) new GrennDaoSession(getContext(), DB_NAME);
		}
		if (AFainlDaoSession.class.equals(modelImplClass)) {
			return (T) new AFainlDaoSession(getContext(), DB_NAME);
		}
		return null;
	}
}
