/*
 * Generic create, read, update and delete contract for one entity type T, met by the AbsDaoProduct
 * subclasses in DaoProductManager. getWhereForList takes condition strings that are joined with
 * and into raw where text.
 */
package com.tencent.qrobotmini.model.support.db.factorys.product;

import java.util.List;

/**
 * 基础产品接口
 * 
 * 
 */
public interface IBaseDaoProduct<T> {

    void inster(T entity);

    void insterList(List<T> list);

    void delete(T entity);

    void update(T entity);

    void updateList(List<T> list);

    List<T> getAllList();

    T getIdForEntity(int dataId);

    void deleteAll();

    List<T> getWhereForList(List<String> whereList);
}
