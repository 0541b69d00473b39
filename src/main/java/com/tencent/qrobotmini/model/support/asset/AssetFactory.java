/*
 * Registers ReadAssetFile as the implementation of IReadAssetFile in the factory framework;
 * getImplOf fetches this factory from the shared holder and asks it for the class mapped to the
 * requested interface.
 */
package com.tencent.qrobotmini.model.support.asset;

import com.tencent.isux.tonytony.factory.AbsFactory;
import com.tencent.isux.tonytony.util.Log;

/**
 * Asset Factory
 */
public class AssetFactory extends AbsFactory {

    private static final String TAG = "AssetFactory";

    protected AssetFactory(IFactoriesHolder factories) {
        super(factories);

        Log.d(TAG, "new AssetFactory()");
    }

    public static <T> T getImplOf(Class<T> interfaceType) {
        return getFactoriesHolder()
                .getFactory(AssetFactory.class)
                .getImplFor(interfaceType);
    }

    @Override
    protected void onMapInterfaceAndImplForSupportedModels(TagKeyMap<Class> map) {
        map.put(IReadAssetFile.class, ReadAssetFile.class);
    }
}
