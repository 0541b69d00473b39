package com.tencent.qrobotmini.model.support.base;

/**
 * 加载资源接口
 * 
 */
public interface IRequestResourceListener<T> extends IBaseResourceSupport {

    /**
     * 请求资源的方法
     */
    void requestResource();

    /**
     * 添加对应加载资源的监听器
     * 
     * @param l
     */
    void addOnRequestResourceListener(OnExecutResourceListener<T> l);

    /**
     * 移除对应加载资源的监听器
     * 
     * @param l
     */
    void removeOnRequestResourceListener(OnExecutResourceListener<T> l);
}
