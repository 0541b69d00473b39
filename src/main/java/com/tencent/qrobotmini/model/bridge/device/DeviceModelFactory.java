/*
 * Registers which class implements each device interface, so callers get an implementation by
 * interface type instead of constructing the package-private classes directly.
 */
package com.tencent.qrobotmini.model.bridge.device;

import com.tencent.isux.tonytony.factory.AbsFactory;
import com.tencent.isux.tonytony.util.Log;

public class DeviceModelFactory  extends AbsFactory {
    private static final String TAG = "DeviceModelFactory";


    protected DeviceModelFactory(AbsFactory.IFactoriesHolder factories) {
        super(factories);
        Log.d(TAG, "new DeviceModelFactory()");
    }

    /**
     * Finds this factory in the shared factories holder and asks it for the implementation of the
     * given interface.
     */
    public static <T> T getImplOf(Class<T> interfacee) {
        return getFactoriesHolder().getFactory(DeviceModelFactory.class).getImplFor(interfacee);
    }

    @Override
    protected void onMapInterfaceAndImplForSupportedModels(AbsFactory.TagKeyMap<Class> interfaceToImpleMapper) {
        interfaceToImpleMapper.put(IDeviceUpdateName.class, DeviceUpdateName.class);
        interfaceToImpleMapper.put(IDeviceLoadName.class, DeviceLoadName.class);
    }
}
