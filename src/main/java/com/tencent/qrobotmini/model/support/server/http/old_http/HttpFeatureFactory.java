/*
 * Maps each upload and request interface to its concrete class, and hands out implementations
 * through the shared factory holder. getImplOf finds this factory in the holder and asks it for
 * the class registered for the given interface.
 */
package com.tencent.qrobotmini.model.support.server.http.old_http;

import com.tencent.isux.tonytony.factory.AbsFactory;
import com.tencent.isux.tonytony.util.Log;

public class HttpFeatureFactory extends AbsFactory {

    private static final String TAG = "HttpFeatureFactory";

    protected HttpFeatureFactory(IFactoriesHolder factories) {
        super(factories);
        Log.d(TAG, "new HttpFeatureFactory");
    }

    /**
     * @return the implementation for the interface.
     */
    public static <T> T getImplOf(Class<T> interfacee) {
        return getFactoriesHolder().getFactory(HttpFeatureFactory.class).getImplFor(interfacee);
    }

    @Override
    protected void onMapInterfaceAndImplForSupportedModels(TagKeyMap<Class> map) {
        // Both implementation classes are package-private, so code outside this package can only
        // reach them through these interface keys.
        map.put(IUrlContentUpload.class, UrlContentUpload.class);
        map.put(IUrlContentRequest.class,UrlContentRequest.class);
    }
}
