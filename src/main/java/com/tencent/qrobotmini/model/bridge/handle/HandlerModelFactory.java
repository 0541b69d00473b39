/*
 * Maps IPlayMusicHandlerModel to PlayMusicHandlerModel in this factory's registry. A static lookup
 * fetches this factory from the shared factories holder and asks it for the implementation
 * registered for an interface.
 */
package com.tencent.qrobotmini.model.bridge.handle;

import com.tencent.isux.tonytony.factory.AbsFactory;
import com.tencent.isux.tonytony.util.Log;

/**
 * Description:模型逻辑处理工厂类
 */
public class HandlerModelFactory extends AbsFactory{
    private static final String TAG = "HandlerModelFactory";

    public HandlerModelFactory(IFactoriesHolder a_factoriesHolder) {
        super(a_factoriesHolder);
        Log.d(TAG, "new HandlerModelFactory()");
    }

    @Override
    protected void onMapInterfaceAndImplForSupportedModels(TagKeyMap<Class> tagKeyMap) {
        //音乐处理
        tagKeyMap.put(IPlayMusicHandlerModel.class, PlayMusicHandlerModel.class);
    }

    /**
     * Only IPlayMusicHandlerModel is put in the map here, so that is the one interface this lookup
     * is set up to resolve.
     */
    public static <T> T getImplOf(Class<T> a_interfaceType){
        return getFactoriesHolder().getFactory(HandlerModelFactory.class)
                .<T>getImplFor(a_interfaceType);
    }

}
