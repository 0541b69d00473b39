/*
 * Shows details for one album whose id comes from an intent extra, and keeps a battery level in
 * the title bar. onCreate asks the album model to load the album and passes it an observer. When
 * loading finishes, the result is cached and the view is handed an adapter whose getters read that
 * cache when called. The battery icon starts from the current level and is then updated through an
 * observer that onCreate registers and onDestroy removes.
 */
package com.tencent.qrobotmini.module.listen.controller.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tencent.qrobotmini.base.view.view.IBaseTitleBarView;
import com.tencent.qrobotmini.model.bridge.listen.IListenAlbumInfoModel;
import com.tencent.qrobotmini.model.bridge.listen.ListenDataFactory;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteBattery;
import com.tencent.qrobotmini.model.bridge.remote.RemoteControlFactory;
import com.tencent.qrobotmini.model.listen.R;
import com.tencent.qrobotmini.model.support.db.greendao.T_Album;
import com.tencent.qrobotmini.module.listen.view.view.IListenAlbumInfoView;

public class ListenAlbumInfoActivity extends Activity {

    public static final String FLAG_ALBUM_ID = "flag_album_id";

    private static final String TAG = "ListenAlbumInfoActivity";

    private IListenAlbumInfoView mAlbumView;
    private IListenAlbumInfoModel mListenAlbumInfoModel;
    private T_Album mCacheForAlbum;
    private IBaseTitleBarView mTitleBar;
    /**
     * Uses mTitleBar, which onCreate assigns before registering this observer, so battery
     * callbacks find it set.
     */
    private IRemoteBattery.OnSendBatteryObserver mOnSendBatteryObserver = new IRemoteBattery.OnSendBatteryObserver() {
        @Override
        public void onBattery(int battery) {
            mTitleBar.setIconBattery(battery);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_album_info);
        mAlbumView = (IListenAlbumInfoView) findViewById(R.id.album_info_view);
        mTitleBar = ((IBaseTitleBarView) findViewById(R.id.album_info_tabbar_view));
        mTitleBar.setBackClickListener(mBackClickListener);
        if (getIntent() != null) {
            // A missing extra yields the default -1, so no load is started and the view never
            // receives album data.
            int albumId = getIntent().getIntExtra(FLAG_ALBUM_ID, -1);
            if (albumId > -1) {
                mListenAlbumInfoModel = ListenDataFactory.getImplOf(IListenAlbumInfoModel.class);
                // mLoadResourceForObserver is declared later in the file but, as an instance field
                // initializer, is already set when onCreate runs.
                mListenAlbumInfoModel.loadResourceAsAlbumInfo(mLoadResourceForObserver, albumId);
            }
        }
        IRemoteBattery battery =RemoteControlFactory.getImplOf(IRemoteBattery.class);
        mTitleBar.setIconBattery(battery.getBatteryProgress());
        battery.addOnSendBatteryObserver(mOnSendBatteryObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same observer instance that onCreate added, so later battery events no
        // longer reach this finished activity.
        IRemoteBattery battery =RemoteControlFactory.getImplOf(IRemoteBattery.class);
        battery.removeSendBatteryObserver(mOnSendBatteryObserver);
    }

    private IListenAlbumInfoModel.OnLoadAlbumInfoObserver mLoadResourceForObserver = new IListenAlbumInfoModel.OnLoadAlbumInfoObserver() {

        @Override
        public void onLoadFinish(T_Album data) {
            // The cache is filled before the adapter is passed on, so its getters return this
            // album's values instead of empty strings.
            mCacheForAlbum = data;
            mAlbumView.setAlbumInfoViewData(mViewDataForAlbumInfo);
        }
    };

    private View.OnClickListener mBackClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Each getter reads mCacheForAlbum when the view calls it and returns the empty DEF_VAL while
     * no album has been loaded, so the view is never given null from a missing cache.
     */
    private IListenAlbumInfoView.IAlbumInfoViewData mViewDataForAlbumInfo = new IListenAlbumInfoView.IAlbumInfoViewData() {

        public static final String DEF_VAL = "";

        @Override
        public String getCoverUrl() {
            return mCacheForAlbum == null ? DEF_VAL :mCacheForAlbum.getImagerUrl(300);
        }

        @Override
        public String getTitle() {
            return mCacheForAlbum == null ? DEF_VAL :mCacheForAlbum.getFalbum_name();
        }

        @Override
        public String getLanguage() {
            return mCacheForAlbum == null ? DEF_VAL : mCacheForAlbum.getFsinger_all();
        }

        @Override
        public String getTime() {
            return mCacheForAlbum == null ? DEF_VAL : mCacheForAlbum.getFpublic_time();
        }

        @Override
        public String getClassification() {
            return mCacheForAlbum == null ? DEF_VAL : mCacheForAlbum.getFother_name();
        }

        @Override
        public String getIntro() {
            return mCacheForAlbum == null ? DEF_VAL : mCacheForAlbum.getFalbum_desc();
        }

        @Override
        public String getCompany() {
            return mCacheForAlbum == null ? DEF_VAL : mCacheForAlbum.getFcompany_name();
        }
    };
}
