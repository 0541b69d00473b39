package com.tencent.qrobotmini.model.support.base;

import java.util.List;

/**
 * 资源支持基类
 * 
 */
public interface IBaseResourceSupport {

    /**
     * 加载资源失败
     */
    static int ERROR_LOAD_DATA_FAIL = 1;

    /**
     * 加载资源的监听器为空
     */
    static int ERROR_LISTENER_LIST_NULL = ERROR_LOAD_DATA_FAIL + 1;

    /**
     * 资源的异步加载监听接口
     * 
     * @param <T>
     */
    public interface OnExecutResourceListener<T> {

        /**
         * 在数据请求成功时进行的操作
         * 
         * @param list
         */
        public void onExecutSucc(List<T> list);

        /**
         * 当请求数据失败时执行的操作
         * 
         * @param e
         */
        public void onExecutFail(Throwable e, int errcode);
    }
}
