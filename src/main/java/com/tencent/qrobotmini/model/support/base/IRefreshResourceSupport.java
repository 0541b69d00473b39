package com.tencent.qrobotmini.model.support.base;

import java.util.List;

/**
 * 刷新资源支持接口
 * 
 * 
 * @param <T>
 */
public interface IRefreshResourceSupport<T> extends IBaseResourceSupport {

    /**
     * 添加刷新资源的监听
     * 
     * @param l
     */
    void addOnRefreshResourceListener(OnRefreshResourceListener<T> l);

    /**
     * 刷新成功后的监听回调
     * 
     * @param <T>
     */
    public interface OnRefreshResourceListener<T> {
        /**
         * 当完成资源刷新后调用的回调
         * 
         * @param l
         */
        void onResourceRefresh(List<T> l);
    }

    /**
     * 移除刷新资源的监听
     * 
     * @param l
     */
    void removeOnRefreshResourceListener(OnRefreshResourceListener<T> l);

}
