/*
 * Shows a single song list through a fragment declared in the layout. The intent supplies either a
 * parcelable "songlist" entity or a list name under "recom_list"; the entity takes precedence for
 * both the fragment's content and the title bar, and a blank title is used when neither is
 * present. The activity registers itself with ActivityManagers under its TAG in onStart and
 * removes that entry in onDestroy.
 */
package com.tencent.qrobotmini.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.qrobotmini.activity_manager.ActivityManagers;
import com.tencent.qrobotmini.app.TitleBarActivity;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.SonglistEntity;
import com.tencent.qrobotmini.fragment.SingleCustomAlbumFragment;

public class SingleCustomAlbumActivity extends TitleBarActivity {

	public static final String TAG = "SingleCustomAlbumActivity";
	private SonglistEntity mEntity;
	private String mSonglistName;

	private SingleCustomAlbumFragment mFragment;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buletooth_activity_single_custom_album);
        // With neither extra present, the fragment is given nothing to load.
        mEntity = getIntent().getParcelableExtra("songlist");
        mSonglistName = getIntent().getStringExtra("recom_list");

        // 查找Fragment
        mFragment = (SingleCustomAlbumFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_sing_custom_album);
        if(mEntity != null){
        	mFragment.setSonglist(mEntity);
        } else if(!TextUtils.isEmpty(mSonglistName)){
        	mFragment.setSonglistName(mSonglistName);
        }
        setShowPlayBar();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(mEntity != null){
			setupLeftView(true, mEntity.name);
        } else if(!TextUtils.isEmpty(mSonglistName)){
        	setupLeftView(true, mSonglistName);
        } else{
        	setupLeftView(true, "");
        }
		// Registration runs on every start but is removed only in onDestroy.
		ActivityManagers.getInstance().addActivity(TAG, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManagers.getInstance().removeActivity(TAG);
	}

}
