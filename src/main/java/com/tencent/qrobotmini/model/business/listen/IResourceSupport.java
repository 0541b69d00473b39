/*
 * Combines the read, load and write contracts into one resource interface.
 */
package com.tencent.qrobotmini.model.business.listen;

public interface IResourceSupport<T> extends IResourceGetBusiness<T>, IResourceLoadBusiness<T>, IResourceDMLBusiness<T> {

}
