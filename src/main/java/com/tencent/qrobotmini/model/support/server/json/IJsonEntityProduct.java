package com.tencent.qrobotmini.model.support.server.json;

import java.util.List;

/**
 * Raw uses from the factory lose T, so callers cast what getEntity returns.
 */
public interface IJsonEntityProduct<T> {
    /**
     * 生产json
     *
     * @param c
     * @return
     */
    public abstract String getJson(T c);

    /**
     * 根据json获取相级联的对象
     *
     * @param json
     * @return
     */
    public abstract T getEntity(String json);

    /**
     * 根据json获取类型列表
     *
     * @param json
     * @return
     */
    public abstract List<T> getEntityList(String json);
}
