/*
 * Storage operations that both database backends share: queryRaw takes a where clause with ?
 * marks, and the value insert returns differs by backend.
 */
package com.tencent.qrobotmini.model.support.db.factorys.session;

import java.util.List;

public interface IDaoSession {

	public abstract <T> List<T> getAllList(Class<T> cz);

	public abstract <T> List<T> queryRaw(Class<T> cz, String sql, String ... param);

	public abstract <T> long insert(T t);
	
	public abstract <T> void update(T t);
	
	public abstract <T> void delete(T t);
	
	public abstract <T> void deleteAll(Class<T> cz);
}
