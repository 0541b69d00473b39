/*
 * Registers which implementation class serves each grow model interface, and resolves an
 * implementation for callers through the shared factories holder.
 */
package com.tencent.qrobotmini.model.bridge.grow;

import com.tencent.isux.tonytony.factory.AbsFactory;
import com.tencent.isux.tonytony.util.Log;

public class GrowModelFactory extends AbsFactory {
    private static final String TAG = "GrowModelFactory";

    protected GrowModelFactory(IFactoriesHolder factories) {
        super(factories);
        Log.d(TAG, "new GrowModelFactory()");
    }

    /**
     * Looks up this factory's instance in the holder and asks it for the class mapped to the
     * interface.
     */
    public static <T> T getImplOf(final Class<T> interfacee) {
        return getFactoriesHolder().getFactory(GrowModelFactory.class).getImplFor(interfacee);
    }

    @Override
    protected void onMapInterfaceAndImplForSupportedModels(TagKeyMap<Class> tagKeyMap) {
        tagKeyMap.put(IGrowAllRewardModel.class, GrowAllRewardModel.class);
        tagKeyMap.put(IGrowLevelResourceModel.class, GrowLevelResourceModel.class);
    }
}
