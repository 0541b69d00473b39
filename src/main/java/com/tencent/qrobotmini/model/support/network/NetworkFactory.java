/*
 * Registers this package's interface-to-implementation pairs with the shared factory framework and
 * offers a static lookup for them.
 */
package com.tencent.qrobotmini.model.support.network;

import com.tencent.isux.tonytony.factory.AbsFactory;
import com.tencent.isux.tonytony.util.Log;

public class NetworkFactory extends AbsFactory {

    private static final String TAG = "NetworkFactory";

    protected NetworkFactory(IFactoriesHolder factories) {
        super(factories);
        Log.d(TAG,"new NetworkFactory");
    }

    /**
     * Finds the NetworkFactory instance in the holder and asks it for the class mapped to the
     * given interface.
     */
    public static <T> T getImplOf(Class<T> interfacee) {
        return getFactoriesHolder().getFactory(NetworkFactory.class).getImplFor(interfacee);
    }

    @Override
    protected void onMapInterfaceAndImplForSupportedModels(TagKeyMap<Class> tagKeyMap) {
        tagKeyMap.put(IWifiBehaviorTool.class, WifiBehaviorTool.class);
        tagKeyMap.put(INetworkConnectionTool.class, NetworkConnectionTool.class);
    }
}
