/*
 * Album list resource kept in a database table. It is fetched from an HTTP service and parsed from
 * JSON, with a bundled asset file as the fallback when both table and server are empty. Saving
 * replaces the whole table, and every server result counts as an update. The base class decides
 * when each hook runs.
 */
package com.tencent.qrobotmini.model.business.listen;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.model.support.asset.ReadAssetFile;
import com.tencent.qrobotmini.model.support.db.DaoProductFactory;
import com.tencent.qrobotmini.model.support.db.factorys.product.IBaseDaoProduct;
import com.tencent.qrobotmini.model.support.db.greendao.T_Album;
import com.tencent.qrobotmini.model.support.server.http.RequestServiceFactory;
import com.tencent.qrobotmini.model.support.server.json.IJsonEntityProduct;
import com.tencent.qrobotmini.model.support.server.json.JsonEntityProductFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

class ResourceAlbumBusiness extends AbsResourceBusiness<List<T_Album>> {
    private static final String TAG = "ResourceAlbumLoadModel";
    /**
     * Asset read by getFileResource when neither the database nor the server has albums.
     */
    private static final String ASSET_FILE_NAME = "qrmini_music_album_conf";


    /**
     * The context is unused; getContext supplies the application context instead.
     */
    public ResourceAlbumBusiness(Context context) {

    }

    @Override
    protected List<T_Album> getWhereResource(List<String> param) {
        return DaoProductFactory.getAlbumProduct().getWhereForList(param);
    }

    @Override
    protected boolean isResourceNull(List<T_Album> t) {
        return (t == null || t.isEmpty()) ? true : false;
    }

    @Override
    protected List<T_Album> getLocalResource() {
        IBaseDaoProduct<T_Album> baseDaoProduct = DaoProductFactory.getAlbumProduct();
        List<T_Album> entityList = baseDaoProduct.getAllList();
        return entityList;
    }

    /**
     * Any exception becomes an empty list, which the base treats as absent, so it falls back to
     * local or file data. No exception leaves this method, so the base sets its fetched flag even
     * after a failed request.
     */
    @Override
    protected List<T_Album> getServerResource() {
        List<T_Album> entityList;
        try {
            Response response = RequestServiceFactory.getAlbumService(getContext()).getAlbumResult();
            InputStream in = response.getBody().in();
            String jsonStr = getInputStreamToString(in);
            IJsonEntityProduct<T_Album> product = JsonEntityProductFactory.getAlbumProduct();
            entityList = product.getEntityList(jsonStr);
        } catch (Exception e) {
            Log.w(TAG, android.util.Log.getStackTraceString(e));
            entityList = new ArrayList<T_Album>();
        }
        return entityList;
    }

    /**
     * Lines are joined without separators, because readLine drops line terminators. The reader
     * uses the platform default charset.
     */
    private String getInputStreamToString(InputStream in) throws IOException {
        StringBuffer buffer = new StringBuffer();
        InputStreamReader isr = new InputStreamReader(in);
        BufferedReader reader = new BufferedReader(isr);
        String inputline = null;
        while ((inputline = reader.readLine()) != null) {
            buffer.append(inputline);
        }
        return buffer.toString();
    }

    /**
     * Returns null when the asset text is null or empty; otherwise it parses it with the same JSON
     * product as server data.
     */
    @Override
    protected List<T_Album> getFileResource() {
        Context context = getContext();
        ReadAssetFile assetFile = new ReadAssetFile(context);
        String json = assetFile.readString(ASSET_FILE_NAME);
        List<T_Album> t_Albums;
        if (!TextUtils.isEmpty(json)) {
            IJsonEntityProduct<T_Album> product = JsonEntityProductFactory.getAlbumProduct();
            t_Albums = product.getEntityList(json);
        } else {
            t_Albums = null;
        }
        return t_Albums;
    }

    /**
     * Deleting first makes the table hold exactly the saved list rather than appending to it.
     */
    @Override
    protected void saveResourceToLocal(List<T_Album> result) {
        DaoProductFactory.getAlbumProduct().deleteAll();
        DaoProductFactory.getAlbumProduct().insterList(result);
    }

    /**
     * Always true, so server albums overwrite the table whenever both sides have data.
     */
    @Override
    protected boolean isUpdateResource(List<T_Album> localData, List<T_Album> serverData) {
        return true;
    }
}
