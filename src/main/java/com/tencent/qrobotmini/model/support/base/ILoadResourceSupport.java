package com.tencent.qrobotmini.model.support.base;

/**
 * 加载资源接口
 * 
 */
public interface ILoadResourceSupport<T> extends IBaseResourceSupport {

    /**
     * 加载资源的方法
     */
    void loadResource();

    /**
     * 添加对应加载资源的监听器
     * 
     * @param l
     */
    void addOnLoadResourceListener(OnExecutResourceListener<T> l);

    /**
     * 移除对应加载资源的监听器
     * 
     * @param l
     */
    void removeOnLoadResourceListener(OnExecutResourceListener<T> l);
}
