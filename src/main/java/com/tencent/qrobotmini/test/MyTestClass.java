/*
 * Exercises data and storage helpers by hand and reports through debug logs under the tag
 * "MyDbTest". Album methods go through DaoProductFactory's album product, and the preference test
 * round-trips five typed values through a tool named "my_xml". testJson serialises an album
 * through JsonEntityProductFactory, and loadTrack requests tracks asynchronously and logs the
 * outcome in a listener.
 */
package com.tencent.qrobotmini.test;

import android.content.Context;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.model.business.listen.IResourceLoadBusiness;
import com.tencent.qrobotmini.model.business.listen.ResourceSupportFactory;
import com.tencent.qrobotmini.model.support.db.DaoProductFactory;
import com.tencent.qrobotmini.model.support.db.greendao.T_Album;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;
import com.tencent.qrobotmini.model.support.server.json.IJsonEntityProduct;
import com.tencent.qrobotmini.model.support.server.json.JsonEntityProductFactory;
import com.tencent.qrobotmini.model.support.sharedpreference.ISharedPreferencesTool;
import com.tencent.qrobotmini.model.support.sharedpreference.SharedPreferencesManager;

import java.util.List;

public class MyTestClass {
    private final static String TAG = "MyDbTest";

    /**
     * The Context parameter is not used, because the album product is obtained statically from the
     * factory.
     */
    public List<T_Album> getAlbumList(Context mContext) {
        return DaoProductFactory.getAlbumProduct().getAllList();
    }

    public void insterAlbum(Context mContext) {
        // Each call passes a fresh entity from getAlbumEntity whose only set field is the name
        // "album".
        DaoProductFactory.getAlbumProduct().inster(getAlbumEntity());
    }

    public T_Album getAlbumEntity() {
        T_Album entity = new T_Album();
        entity.setFalbum_name("album");
        return entity;
    }

    public void testSharedPreference(Context mContext) {
        final String tStringKey = "String",
                tBooleanKey = "Boolean",
                tFloatKey = "Float",
                tIntKey = "Int",
                tLongKey = "Long";
        ISharedPreferencesTool pref = SharedPreferencesManager
                .getSharedPreferenceTool("my_xml");

        // Each key gets a value of a different type. Each read below passes a default that differs
        // from the written value (for example "Def_Value" against "Value"), so the logs show
        // whether every write came back.
        pref.put(tStringKey, "Value");
        pref.put(tBooleanKey, true);
        pref.put(tFloatKey, .1f);
        pref.put(tIntKey, 1);
        pref.put(tLongKey, 9999999L);

        String valueString = pref.get(tStringKey, "Def_Value");
        boolean valueBoolean = pref.get(tBooleanKey, false);
        float valueFloat = pref.get(tFloatKey, 0f);
        int valueInt = pref.get(tIntKey, 0);
        long valueLong = pref.get(tLongKey, 1111111L);
        Log.d(TAG, tStringKey + " >>> " + valueString);
        Log.d(TAG, tBooleanKey + " >>> " + valueBoolean);
        Log.d(TAG, tFloatKey + " >>> " + valueFloat);
        Log.d(TAG, tIntKey + " >>> " + valueInt);
        Log.d(TAG, tLongKey + " >>> " + valueLong);
    }

    public void testJson() {
        IJsonEntityProduct json = JsonEntityProductFactory.getAlbumProduct();
        T_Album a = new T_Album();
        a.setFalbum_name("name");
        a.setFcompany_name("分类");
        // The entity carries only a name and a company name, so the logged string shows how the
        // unset fields are serialised.
        String str = json.getJson(a);
        Log.d(TAG, str);
    }

    public void loadTrack(Context mContext) {
        IResourceLoadBusiness<List<T_Track>> acb = ResourceSupportFactory.getTrackResourceSupport(mContext);
        // loadAsyncResources returns before loading finishes, and results arrive only through
        // onLoadSucc or onLoadFail.
        acb.loadAsyncResources(new IResourceLoadBusiness.OnLoadDataListener<List<T_Track>>() {

            @Override
            public void onLoadSucc(List<T_Track> t) {
                Log.d(TAG, "load succ");
                // A null list still counts as a success, but no size is logged.
                if (t != null) {
                    Log.d(TAG, "size >> " + t.size());
                }
            }

            @Override
            public void onLoadFail(Exception e, String msg) {
                Log.d(TAG, "fail >> " + msg);
                e.printStackTrace();
            }
        });
    }

    public void testPlay(Context mContext) {

    }

}
