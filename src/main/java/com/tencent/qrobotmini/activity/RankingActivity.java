/*
 * Shows a ranking list loaded by RankingHandler and starts playback of the ranking the user taps.
 * onCreate builds the view, wires its click listener, asks the handler for DEF_COUNT entries and
 * registers the activity with ActivityManagers under TAG; onDestroy removes that entry. Results
 * arrive through mRankingHandlerListener, which either fills the view or shows a no-network or
 * empty message.
 */
package com.tencent.qrobotmini.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.tencent.qrobotmini.activity_manager.ActivityManagers;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.TitleBarActivity;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.TrackEntity;
import com.tencent.qrobotmini.handler.RankingHandler;
import com.tencent.qrobotmini.utils.JumpHelper;
import com.tencent.qrobotmini.utils.net.NetworkUtil;
import com.tencent.qrobotmini.view.interfaces.IRankingView;
import com.tencent.qrobotmini.view.views.RankingView;

import java.util.List;

public class RankingActivity extends TitleBarActivity {

    public static final String TAG = "RankingActivity";

    public static final int DEF_COUNT = 50;

    private IRankingView mRankingView;

    private RankingHandler mRankingHandler;

    /**
     * Set only when a non-empty result arrives. Clicks are ignored while it is null.
     */
    private List<IRankingView.RankingEntity> mRankingEntitys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRankingView = new RankingView(this);
        mRankingHandler = new RankingHandler();
        mRankingView.setOnRankingClickListener(mRankingClickListener);
        setContentView((View)mRankingView);
        setShowPlayBar();
        setupLeftView(true,getString(R.string.ranking_title));
        mRankingHandler.loadInitResources(mRankingHandlerListener, DEF_COUNT);
        ActivityManagers.getInstance().addActivity(TAG, this);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        ActivityManagers.getInstance().removeActivity(TAG);
    }
    /***
     * 判断是否未联网
     * @return true when no network is available
     */
    public boolean isConnectionNetwork(){
        Context ctx = BaseApplication.getInstance().getContext();
        // Inverts isNetworkAvailable, so it returns true when the network is unavailable.
        return NetworkUtil.isNetworkAvailable(ctx) ? false : true;
    }

    private IRankingView.OnRankingClickListener mRankingClickListener = new IRankingView.OnRankingClickListener() {

        @Override
        public void onRankingListener(int position) {
            if(mRankingEntitys != null){
                // Asks the handler for the track list of the tapped ranking and hands it, with the
                // position, to JumpHelper.
                List<TrackEntity> entitys = mRankingHandler.getPointionPlayList(position);
                JumpHelper.addToPlayListAndToPlayView(RankingActivity.this, entitys, position);
            }
        }
    };

    private RankingHandler.OnRankingHandlerListener mRankingHandlerListener = new RankingHandler.OnRankingHandlerListener() {

        @Override
        public void onRankingList(List<IRankingView.RankingEntity> results) {
            if(results != null && results.size() > 0){
                mRankingEntitys = results;
                mRankingView.setAdapterResource(results);
            }else{

                // An empty or null result is explained by checking the network. With no network
                // the not-connected message is shown; otherwise a fixed empty-content text is
                // shown.
                if(isConnectionNetwork()){
                    String errInfo = getString(R.string.network_not_connect_msg);
                    mRankingView.showNotNetworkConnect(errInfo);
                }else{
                    String errInfo = "暂无内容";
                    mRankingView.showNotCotext(errInfo);
                }
            }
        }
    };

}
