/*
 * Synchronous and asynchronous loading of a resource, with a success/failure callback.
 */
package com.tencent.qrobotmini.model.business.listen;

public interface IResourceLoadBusiness<T> {

	public T loadResources();

	public void loadAsyncResources(OnLoadDataListener listener);

	public static interface OnLoadDataListener<T> {

		public void onLoadSucc(T t);

		public void onLoadFail(Exception e, String msg);

	}

}
