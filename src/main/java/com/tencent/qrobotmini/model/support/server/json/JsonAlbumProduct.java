/*
 * Binds the base converter to T_Album: getClazz gives the class for single objects, and
 * getListType gives a TypeToken-built List<T_Album>, which a class literal cannot express after
 * erasure.
 */
package com.tencent.qrobotmini.model.support.server.json;

import com.google.gson.reflect.TypeToken;
import com.tencent.qrobotmini.model.support.db.greendao.T_Album;

import java.lang.reflect.Type;
import java.util.List;

class JsonAlbumProduct extends AbsJsonEntityProduct<T_Album> {
    public JsonAlbumProduct() {
        super();
    }

    @Override
    public Class<T_Album> getClazz() {
        return T_Album.class;
    }

    @Override
    public Type getListType() {
        return new TypeToken<List<T_Album>>() {
        }.getType();
    }
}
