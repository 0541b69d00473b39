/*
 * Registers PlayMusicModel as the implementation of IPlayMusicModel in the AbsFactory framework
 * and offers a static lookup.
 */
package com.tencent.qrobotmini.model.bridge.location.music;

import com.tencent.isux.tonytony.factory.AbsFactory;
import com.tencent.isux.tonytony.util.Log;

/**
 * <p>Music Model抽象工厂</p>
 */

public class MusicModelFactory extends AbsFactory {

    private static final String TAG = "MusicModelFactory";

    protected MusicModelFactory(IFactoriesHolder factoriesHolder) {
        super(factoriesHolder);
        Log.d(TAG, "new MusicModelFactory()");
    }

    /**
     * 外部调用时候，这么写吧
     * MusicModelFactory.getImplOf(xxx.class);
     *
     * @param intface
     * @param <T>     通过传入的接口，返回接口对应的实现类
     * @return <T> 接口对应的实现类
     */
    public static <T> T getImplOf(Class<T> intface) {


        // Resolves through the factories holder to this factory's mapped implementation for the
        // given interface; IPlayMusicModel is the only interface mapped here.
        return getFactoriesHolder().getFactory(MusicModelFactory.class).getImplFor(intface);
    }


    @Override
    protected void onMapInterfaceAndImplForSupportedModels(TagKeyMap<Class> tagKeyMap) {
        tagKeyMap.put(IPlayMusicModel.class, PlayMusicModel.class);
    }
}
