/*
 * Registers FileStorageTools as the implementation of IFileStorageTools in an AbsFactory subclass.
 * getImplOf looks this factory up in the shared factories holder and asks it for the
 * implementation of the requested interface.
 */
package com.tencent.qrobotmini.model.support.cache.file;

import com.tencent.isux.tonytony.factory.AbsFactory;
import com.tencent.isux.tonytony.util.Log;

/**
 * 对本地存储文件工具进行实例工厂方法,根据不同存储方式,返回不同子类
 * 
 */
public class FileStorageFactory extends AbsFactory {

    private static final String TAG = "FileStorageFactory";

    protected FileStorageFactory(IFactoriesHolder factories) {
        super(factories);
        Log.d(TAG, "new FileStorageFactory");
    }

    public static <T> T getImplOf(Class<T> interfacee) {
        return getFactoriesHolder().getFactory(FileStorageFactory.class).getImplFor(interfacee);
    }

    @Override
    protected void onMapInterfaceAndImplForSupportedModels(TagKeyMap<Class> tagKeyMap) {
        tagKeyMap.put(IFileStorageTools.class, FileStorageTools.class);
    }
}
