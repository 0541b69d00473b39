/*
 * Shows every grow reward grouped by level by starting two independent asynchronous loads from a
 * model and filling the reward view only after both have reported. The shared resource list mixes
 * Integer entries, which become level title rows, with T_Album entries, which become album rows.
 * The anonymous IAllRewardData adapter reads that list and the album count map by position. Two
 * boolean flags gate notifyLoadFinish, so the callbacks may arrive in either order. The level
 * taken from the launching intent is sent to the count load and decides which albums count as
 * obtained.
 */
package com.tencent.qrobotmini.module.grow.controller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tencent.qrobotmini.base.view.view.IBaseTitleBarView;
import com.tencent.qrobotmini.model.bridge.grow.GrowModelFactory;
import com.tencent.qrobotmini.model.bridge.grow.IGrowAllRewardModel;
import com.tencent.qrobotmini.model.support.db.greendao.T_Album;
import com.tencent.qrobotmini.module.grow.R;
import com.tencent.qrobotmini.module.grow.view.views.IAllRewardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrowAllRewardActivity extends Activity {
    private static final String TAG = GrowAllRewardActivity.class.getSimpleName();
    /**
     * Intent extra key for the current level; when the extra is absent, onCreate falls back to
     * level 1.
     */
    public static final String INTENT_FLAG_LEVEL = "flag_level";

    private IBaseTitleBarView   mTitleBar;
    private IGrowAllRewardModel mGrowAllRewardModel;
    private IAllRewardView      mRewardView;
    /**
     * Rows in display order, where an Integer is a level title and a T_Album is an album row;
     * written by mLoadDataObserver and read by mAllRewardData.
     */
    private List<Object>        mResources;
    /**
     * Album id to track count, copied from the data load and looked up for each album row.
     */
    private Map<Integer, Integer> mCountMap;
    private int                 mCurrentLevel = 1;
    /**
     * Set only by the callbacks; both must be true before notifyLoadFinish touches the view.
     */
    private boolean             isLoadCountFinish;
    private boolean             isLoadDataFinish;
    /**
     * Total and obtained task counts shown in the header once the count load finishes.
     */
    private int                 mResourceTaskCount;
    private int                 mResourceTaskObtain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_grow_all_reward);

        // Created before any load starts, so the observers and the adapter never see null
        // collections.
        mResources = new ArrayList<>();
        mCountMap = new HashMap<>();

        // build mgr
        mGrowAllRewardModel = GrowModelFactory.getImplOf(IGrowAllRewardModel.class);

        // find view from layout
        mRewardView = (IAllRewardView) findViewById(R.id.activity_all_reward_view);
        // The header shows 0 and 0 until both loads have finished.
        mRewardView.setHeaderValue(0, 0);
        mTitleBar = (IBaseTitleBarView) findViewById(R.id.activity_all_reward_tab_bar);

        // set project arguments.
        mTitleBar.setBackVisible(View.VISIBLE);
        mTitleBar.setBackClickListener(mBackCallListener);
        // Read before the count load because that load takes it as an argument and isObtain
        // compares against it.
        mCurrentLevel = getIntent().getIntExtra(INTENT_FLAG_LEVEL, 1);

        // load reward data and task count.
        mGrowAllRewardModel.loadGrowAllRewardData(mLoadDataObserver);
        mGrowAllRewardModel.loadGrowAllRewardTraskCount(mCurrentLevel, mLoadTrackCountObserver);
    }

    /**
     * Called by both observers, so whichever finishes last fills the view; for example, if the
     * count arrives first, only isLoadCountFinish is true and nothing happens, and when the data
     * arrives next both flags hold and the adapter and header are set.
     */
    private void notifyLoadFinish() {
        if (isLoadDataFinish && isLoadCountFinish) {
            mRewardView.setRewardResources(mAllRewardData);
            mRewardView.setHeaderValue(mResourceTaskCount, mResourceTaskObtain);
        }
    }

    // ===========================================================
    // ============== tools.         =============================
    // ===========================================================
    private IGrowAllRewardModel.OnLoadGrowAllRewardResourceObserver mLoadDataObserver =
            new IGrowAllRewardModel.OnLoadGrowAllRewardResourceObserver() {
                @Override
                public void onLoadFinish(List<Object> resource, Map<Integer, Integer> countMap) {
                    // Clearing and refilling in place keeps the same list instance that the
                    // adapter reads.
                    mResources.clear();
                    mResources.addAll(resource);
                    mCountMap.clear();
                    mCountMap.putAll(countMap);
                    isLoadDataFinish = true;
                    notifyLoadFinish();
                }

                @Override
                public void onLoadError(Exception ex) {
                    // Errors are only printed, so the flag stays false, the view is never filled
                    // and the header keeps 0 and 0.
                    if (ex != null) {
                        ex.printStackTrace();
                    }
                }
            };

    private IGrowAllRewardModel.OnLoadGrowAllRewardTraskCountObserver mLoadTrackCountObserver =
            new IGrowAllRewardModel.OnLoadGrowAllRewardTraskCountObserver() {
                @Override
                public void onLoadFinish(int count, int obtain) {
                    mResourceTaskCount = count;
                    mResourceTaskObtain = obtain;
                    isLoadCountFinish = true;
                    notifyLoadFinish();
                }

                @Override
                public void onLoadError(Throwable t) {
                    if (t != null) {
                        t.printStackTrace();
                    }
                }
            };

    // ===========================================================
    // =============   core logic.      ==========================
    // ===========================================================
    private IAllRewardView.IAllRewardData mAllRewardData = new IAllRewardView.IAllRewardData() {
        @Override
        public IAllRewardView.VIEW_TYPE getType(int position) {
            // Integer entries render as titles and every other entry renders as an info row.
            return (mResources.get(position) instanceof Integer)
                    ? IAllRewardView.VIEW_TYPE.TITLE
                    : IAllRewardView.VIEW_TYPE.INFO;
        }

        @Override
        public int getLevel(int position) {
            Object obj = mResources.get(position);
            // A title row's level comes from its Integer (entry 3 gives 3), and any other row
            // gives 0.
            return (obj instanceof Integer)
                    ? Integer.valueOf(obj.toString())
                    : 0;
        }

        @Override
        public String getIconUrl(int position) {
            // The album getters cast the entry to T_Album, so they fit only rows that getType
            // reports as INFO.
            T_Album Album = (T_Album) mResources.get(position);
            return (null == Album)
                    ? ""
                    : Album.getImagerUrl(300);
        }

        @Override
        public String getAlbumName(int position) {
            T_Album Album = (T_Album) mResources.get(position);
            return (null == Album)
                    ? ""
                    : Album.getFalbum_name();
        }

        @Override
        public String getCategoryName(int position) {
            T_Album Album = (T_Album) mResources.get(position);
            return (null == Album)
                    ? ""
                    : Album.getFother_name();
        }

        @Override
        public int getAlbumAsTrackCount(int position) {
            T_Album Album = (T_Album) mResources.get(position);
            // The track count is looked up in mCountMap by the album's id.
            return (null == Album)
                    ? 0
                    : mCountMap.get(Album.getFalbum_id());
        }

        @Override
        public boolean isObtain(int position) {
            T_Album Album = (T_Album) mResources.get(position);
            // An album counts as obtained when its getFmovie value is at or below the current
            // level; at level 3, a value of 2 is obtained and 4 is not.
            return (null != Album) && (Album.getFmovie() <= mCurrentLevel);
        }

        @Override
        public int getSize() {
            // The row count follows the list, which stays empty until the data load finishes.
            return mResources.size();
        }
    };

    // ===========================================================
    // =============   widgets' callback        ==================
    // ===========================================================
    private View.OnClickListener mBackCallListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
