/*
 * Write operations on a resource value: insert, update and delete.
 */
package com.tencent.qrobotmini.model.business.listen;

public interface IResourceDMLBusiness<T> {

	public void insterResource(T result);

	public void updateResource(T result);

	public void deleteResource(T result);
}
