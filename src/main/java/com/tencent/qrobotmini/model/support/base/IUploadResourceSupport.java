package com.tencent.qrobotmini.model.support.base;

import java.util.List;

/**
 * 上传资源接口
 * 
 * 
 * @param <T>
 */
public interface IUploadResourceSupport<T> extends IBaseResourceSupport {

    /**
     * 添加对应上传失败或成功后的监听器
     * 
     * @param l
     */
    void addOnUploadResourceListener(OnExecutResourceListener l);

    /**
     * 上传资源列表
     * 
     * @param list
     */
    void uploadResource(List<T> list);

    /**
     * 移除该上传资源的回调监听器
     * 
     * @param l
     */
    void removeOnUploadResourceListener(OnExecutResourceListener l);

}
