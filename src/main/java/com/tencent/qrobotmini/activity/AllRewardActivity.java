/*
 * Shows the user's rewards. The view is created first, then the handler loads rewards for the
 * stored openid. Its callback fills the list and the header counts.
 */
package com.tencent.qrobotmini.activity;

import android.os.Bundle;
import android.view.View;

import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.TitleBarActivity;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.handler.AllRewardHandler;
import com.tencent.qrobotmini.utils.SharePrefUtils;
import com.tencent.qrobotmini.view.interfaces.IAllRewardView;
import com.tencent.qrobotmini.view.views.AllRewardView;

import java.util.List;

public class AllRewardActivity extends TitleBarActivity {

    private IAllRewardView mRewardView;
    private AllRewardHandler mRewardHandler;
    private String mOpenId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRewardView = new AllRewardView(this);

        // An empty string is used when no openid has been saved.
        mOpenId = SharePrefUtils.load(BaseApplication.getInstance().getContext(),
                "openid", "");

        setContentView((View) mRewardView);
        setupLeftView(true, getString(R.string.all_reward_title));

        mRewardHandler = new AllRewardHandler(mOpenId);
        mRewardHandler.loadResources(mAllRewardHandlerListener);
    }

    /**
     * Initialized with the instance, before onCreate runs, so it is non-null when passed to
     * loadResources; it reads mRewardHandler, which is assigned before the load starts.
     */
    private AllRewardHandler.OnAllRewardHandlerListener mAllRewardHandlerListener = new AllRewardHandler.OnAllRewardHandlerListener() {
        @Override
        public void onAllReward(final List<IAllRewardView.RewardInfoEntity> results){
            mRewardView.setRewardResources(results);

            // Both counts are derived by the handler from the same result list.
            int allRewardCount = mRewardHandler.getAllRewardCount(results);
            int rewardCount = mRewardHandler.getRewardCount(results);
            mRewardView.setHeaderValue(allRewardCount, rewardCount);
        }
    };


}
