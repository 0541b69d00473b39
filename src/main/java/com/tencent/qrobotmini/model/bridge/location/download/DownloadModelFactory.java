/*
 * Maps IDownloadModel to DownloadModel for the shared factory holder. getImplOf finds this factory
 * in the holder and asks it for the implementation of the given interface.
 */
package com.tencent.qrobotmini.model.bridge.location.download;

import com.tencent.isux.tonytony.factory.AbsFactory;
import com.tencent.isux.tonytony.util.Log;

/**
 * <p>下载 Model 工厂</p>
 */
public class DownloadModelFactory extends AbsFactory {

    private static final String TAG = "DownloadModelFactory";

    protected DownloadModelFactory(IFactoriesHolder factoriesHolder) {
        super(factoriesHolder);
        Log.d(TAG, "new DownloadModelFactory()");
    }

    public static <T> T getImplOf(Class<T> intface) {
        return getFactoriesHolder().getFactory(DownloadModelFactory.class).getImplFor(intface);
    }

    @Override
    protected void onMapInterfaceAndImplForSupportedModels(TagKeyMap<Class> tagKeyMap) {
        // Only IDownloadModel is mapped in this factory.
        tagKeyMap.put(IDownloadModel.class, DownloadModel.class);
    }
}
