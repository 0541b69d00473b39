/*
 * Shared base for the per-entity DAO products. Every call goes to the IDaoSession given at
 * construction, and the subclass's getCurrentClass names the entity for class-based queries and
 * deletes. List writes make one session call per item. Lookups pass raw where text, either the
 * fixed _id clause or caller conditions joined by and.
 */
package com.tencent.qrobotmini.model.support.db.factorys.product;

import com.tencent.qrobotmini.model.support.db.factorys.session.IDaoSession;

import java.util.ArrayList;
import java.util.List;

abstract class AbsDaoProduct<T> implements IBaseDaoProduct<T> {

    /**
     * Its single placeholder is filled by the id string passed to queryRaw in getIdForEntity.
     */
    private static final String ID_WHERE = "_id = ?";
    private IDaoSession mSession;

    protected abstract Class<T> getCurrentClass();

    public AbsDaoProduct(IDaoSession session) {
        mSession = session;
    }

    @Override
    public void inster(T t) {
        mSession.insert(t);
    }

    @Override
    public void insterList(List<T> list) {
        for (T t : list) {
            mSession.insert(t);
        }
    }

    @Override
    public void delete(T t) {
        mSession.delete(t);
    }

    @Override
    public void update(T t) {
        mSession.update(t);
    }

    @Override
    public void updateList(List<T> list) {
        for (T t : list) {
            mSession.update(t);
        }
    }

    @Override
    public List<T> getAllList() {
        return mSession.getAllList(getCurrentClass());
    }

    /**
     * The id becomes text, so 42 becomes "42". Only the first match is returned, and a null or
     * empty result gives null.
     */
    @Override
    public T getIdForEntity(int dataId) {
        String dataIdValue = dataId + "";
        List<T> ts = mSession.queryRaw(getCurrentClass(), ID_WHERE, dataIdValue);
        if (isListEmpty(ts)) {
            return null;
        }
        return (T) ts.get(0);

    }

    private <T> boolean isListEmpty(List<T> ts) {
        if (ts == null || ts.isEmpty()) {
            return true;
        }
        return false;
    }

    @Override
    public void deleteAll() {
        mSession.deleteAll(getCurrentClass());
    }

    /**
     * A null or empty list returns a new empty list without querying. Otherwise the first key gets
     * " where " and a space in front, and later keys are joined with " and ". So ["a = 1", "b =
     * 2"] becomes " where  a = 1 and b = 2" before it goes to queryRaw.
     */
    @Override
    public List<T> getWhereForList(List<String> whereList) {
        if (isListEmpty(whereList)) {
            return new ArrayList<T>();
        }
        String where = " where ";
        StringBuffer whereValue = new StringBuffer();
        for (String key : whereList) {
            if (whereValue.toString().contains(where)) {
                whereValue.append(" and ");
                whereValue.append(key);
            } else {
                whereValue.append(where);
                whereValue.append(" ");
                whereValue.append(key);
            }
        }
        return mSession.queryRaw(getCurrentClass(), whereValue.toString());
    }

}
