/*
 * Shows the growth-level screen and fills it from two chained asynchronous loads. onCreateView
 * builds a GrowUpView preset to zeros, gets the level model from GrowModelFactory and starts the
 * level-info load. When level info arrives, the bean is stored, the registered OnLevelInfoObserver
 * receives the level, and the albums for that level are requested. When the albums arrive, they
 * replace the index-aligned album and track-count lists, and notifyPostRefreshData copies the
 * bean's numbers into the view and hands it an adapter that reads those lists.
 * addOnLevelInfoObserver must be called before the first load finishes, or the result is dropped.
 */
package com.tencent.qrobotmini.module.grow.controller.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qrobotmini.model.bridge.grow.GrowModelFactory;
import com.tencent.qrobotmini.model.bridge.grow.IGrowLevelResourceModel;
import com.tencent.qrobotmini.model.support.db.greendao.T_Album;
import com.tencent.qrobotmini.model.support.server.http.response_bean.ResponseLevelInfoBean;
import com.tencent.qrobotmini.module.grow.controller.activity.GrowAllRewardActivity;
import com.tencent.qrobotmini.module.grow.view.views.GrowUpView;
import com.tencent.qrobotmini.module.grow.view.views.IGrowUpHadLearnView;
import com.tencent.qrobotmini.module.grow.view.views.IGrowUpRewardView;
import com.tencent.qrobotmini.module.grow.view.views.IGrowUpView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 养成Fragment
 */
public class GrowupFragment extends Fragment {

    private static final String TAG = "GrowupFragment";

    /**
     * Held weakly so the static field does not keep the fragment alive; once it is collected,
     * getInstance builds a new one.
     */
    private static WeakReference<GrowupFragment> instance; // 单例

    private IGrowUpView mGrowUpView;

    private IGrowLevelResourceModel mGrowLevelModel;
    private OnLevelInfoObserver mOnLevelInfoObserver;
    private ResponseLevelInfoBean mResponseLevelInfoBean;
    private List<T_Album> mAlbumResource;
    private List<Integer> mAlbumAsTrackCounts;

    /**
     * First stage of the load chain; its nested observer is the second stage.
     */
    private IGrowLevelResourceModel.OnLoadGrowInfoObserver mLoadGrowInfoObserver = new IGrowLevelResourceModel.OnLoadGrowInfoObserver() {

        // Receives the reward albums for the level that the outer observer passes to
        // loadNextLevelAlbumData.
        public IGrowLevelResourceModel.OnLoadNextLevelAlbumObserver mLoadGrowNextObserver= new IGrowLevelResourceModel.OnLoadNextLevelAlbumObserver() {
            @Override
            public void onLoadFinish(List<T_Album> mAlbums, List<Integer> mAlbumTrackCounts) {
                // Each load replaces the last one's albums. The lists stay index-aligned: album i
                // has track count i.
                mAlbumResource.clear();
                mAlbumAsTrackCounts.clear();
                mAlbumResource.addAll(mAlbums);
                mAlbumAsTrackCounts.addAll(mAlbumTrackCounts);
                // Runs only after both loads succeed, so the view keeps its zeroed or previous
                // values until the albums arrive.
                notifyPostRefreshData();
            }

            @Override
            public void onLoadError(Throwable e) {
                // A failure is only printed: the lists and view keep their previous contents and
                // nothing retries.
                if (e != null) {
                    e.printStackTrace();
                }
            }
        };

        @Override
        public void onLoadFinish(ResponseLevelInfoBean bean) {

            // Without a registered observer the bean is neither stored nor used for the album
            // load, so the whole refresh is lost.
            if(mOnLevelInfoObserver != null && bean != null){
                mResponseLevelInfoBean = bean;
                mOnLevelInfoObserver.onLevelInfo(bean.level);
                // The album request uses the level just received, so the rewards always match the
                // stored bean.
                mGrowLevelModel.loadNextLevelAlbumData(bean.level,mLoadGrowNextObserver);
            }
        }

        @Override
        public void onLoadError(Throwable e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Does nothing until a level-info load has stored a bean; then it opens GrowAllRewardActivity
     * with that level under "flag_level".
     */
    private View.OnClickListener mSelectorAllRewardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mResponseLevelInfoBean != null) {
                Intent intent = new Intent(getActivity(), GrowAllRewardActivity.class);
                intent.putExtra("flag_level", (mResponseLevelInfoBean == null ? 0 : mResponseLevelInfoBean.level));
                getActivity().startActivity(intent);
            }
        }
    };

    /**
     * Returns the live cached fragment if one is still referenced, otherwise creates one and
     * caches it; the inner re-check stops two threads that both saw an empty reference from
     * creating two instances.
     */
    public static GrowupFragment getInstance() {
        GrowupFragment g;
        if (instance == null || instance.get() == null) {
            synchronized (GrowupFragment.class) {
                if (instance == null || instance.get() == null) {
                    g = new GrowupFragment();
                    instance = new WeakReference<GrowupFragment>(g);
                    return g;
                }
            }
        }
        g = instance.get();
        return g;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The lists are created here, so the observers and the reward adapter need onCreateView to
        // have run; each new view starts with empty lists.
        mAlbumResource = new ArrayList<>();
        mAlbumAsTrackCounts = new ArrayList<>();

        mGrowUpView = new GrowUpView(getActivity());
        mGrowUpView.setAllRewardClickListener(mSelectorAllRewardListener);

        // Placeholder zeros shown until notifyPostRefreshData runs.
        mGrowUpView.setUseTime(0f);
        mGrowUpView.setAllRange(0);
        mGrowUpView.setAdvanceRange(0);
        mGrowUpView.setCurrentRange(0);
        mGrowUpView.setCurLevel(0);
        mGrowUpView.setNeedRate(0f);
        mGrowUpView.setNeedHour(0);

        mGrowLevelModel = GrowModelFactory.getImplOf(IGrowLevelResourceModel.class);
        refreshServerDataToLocal();
        return (View) mGrowUpView;
    }


    /**
     * 刷新网络数据到本地
     */
    public void refreshServerDataToLocal() {
        // Before onCreateView the model is still null, so calling this early starts no load.
        if(mGrowLevelModel != null) {
            mGrowLevelModel.loadGrowInfoData(mLoadGrowInfoObserver);
        }
    }

    /**
     * Only one observer is kept; a later call replaces the earlier one.
     */
    public void addOnLevelInfoObserver(OnLevelInfoObserver observer){
        mOnLevelInfoObserver = observer;
    }

    public interface OnLevelInfoObserver{
        void onLevelInfo(int level);
    }

    /**
     * 展示网络请求数据
     */
    private void notifyPostRefreshData() {
        if(mResponseLevelInfoBean != null) {

            // The difference between the current and last week's rank, e.g. rank 5 and
            // lastweekrank 8 give -3.
            int advance = mResponseLevelInfoBean.rank - mResponseLevelInfoBean.lastweekrank;
            float storytime = mResponseLevelInfoBean.storytime/1000L;
            float onlinetime = mResponseLevelInfoBean.onlinetime;
            // Sum of seconds rounded to a whole number, then turned into hours: storytime 7200000
            // and onlinetime 1800 give 7200 + 1800 = 9000, and 9000 / 3600 = 2.5.
            double lifetimer = Math.round(storytime + onlinetime) / (float) 3600.00;

            // US symbols keep '.' as the decimal separator so Float.valueOf can parse the result
            // in any device locale; "#.00" gives 2.5 as "2.50" and 0.5 as ".50", which both parse.
            DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));

            mGrowUpView.setUseTime(Float.valueOf(df.format(lifetimer).toString()));
            mGrowUpView.setAllRange(mResponseLevelInfoBean.robCount);
            mGrowUpView.setAdvanceRange(advance);
            mGrowUpView.setCurrentRange(mResponseLevelInfoBean.rank);
            mGrowUpView.setCurLevel(mResponseLevelInfoBean.level);
            mGrowUpView.setNeedRate(Float.valueOf(mResponseLevelInfoBean.levelpercent));
            // With integer types the division drops the remainder, e.g. 5400 seconds shows as 1
            // hour.
            mGrowUpView.setNeedHour(mResponseLevelInfoBean.nextLevelNeedSeconds/3600);

            // If usedCount is null the view keeps whatever learned content it had before.
            if(mResponseLevelInfoBean.usedCount != null) {
                int learnNum = mResponseLevelInfoBean.usedCount.length;
                List<IGrowUpHadLearnView.LearnedContent> contents = new ArrayList<>();
                // Each entry keeps its position, pairing its used count with its name.
                for(int i = 0; i < learnNum; i++) {
                    contents.add(new IGrowUpHadLearnView.LearnedContent(mResponseLevelInfoBean.usedCount[i].used, mResponseLevelInfoBean.usedCount[i].name));
                }
                mGrowUpView.setLearnedContent(contents);
            }
            // 升级奖励专辑
            mGrowUpView.setRewardEntity(mUpRewardDataListener);
        }
    }

    /********************************
     * 数据实现
     *******************************/
    private IGrowUpRewardView.IGrowUpRewardData mUpRewardDataListener = new IGrowUpRewardView.IGrowUpRewardData(){

        // The view pulls reward items from this adapter, which reads the live album lists, so a
        // later album load changes what it returns.
        @Override
        public String getCoverUrl(int index) {

            // index must lie in 0 to getUpRewardSize() - 1, or ArrayList.get throws; a null album
            // gives an empty string.
            T_Album album = mAlbumResource.get(index);
            return album == null ? "" : album.getImagerUrl(300);
        }

        @Override
        public String getAlbumName(int index) {

            T_Album album = mAlbumResource.get(index);
            return album == null ? "" : album.getFalbum_name();
        }

        @Override
        public int getAlbumSongsCount(int index) {

            T_Album album = mAlbumResource.get(index);
            // The track count comes from the parallel list at the same index.
            return album == null ? 0 : mAlbumAsTrackCounts.get(index);
        }

        @Override
        public int getUpRewardSize() {
            return mAlbumResource.size();
        }
    };

    @Override
    public void onResume() {
        // Nothing reloads on resume; refreshServerDataToLocal has to be called to fetch new data.
        super.onResume();
    }
}
