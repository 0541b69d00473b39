/*
 * Read side of a resource: synchronous and listener-based queries for all local data or data
 * filtered by where strings, plus a cache-keyed variant.
 */
package com.tencent.qrobotmini.model.business.listen;

import java.util.List;

public interface IResourceGetBusiness<T> {

	T getLocalWhereResourceData(List<String> wheres);

	T getLocalWhereResourceData(String cacheKey, List<String> wheres);
	
	void getAsyncLocalWhereResourceAsData(List<String> wheres,
			IResourcedGetListener<T> listener);

	T getLocalAllResourceData();

	void getAsyncLocalAllResourceData(IResourcedGetListener<T> listener);

	/**
	 * Callback pair for asynchronous reads: success with the data, or failure with an exception
	 * and message.
	 */
	public static interface IResourcedGetListener<T> {

		public void onGetSucc(T t);

		public void onGetFail(Exception e, String msg);
	}
}
