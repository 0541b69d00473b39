/*
 * Shows growth statistics, reward albums and learned-content counts in a GrowUpView, filled first
 * with zero defaults and then refreshed on each resume through GroupHandler. On resume a
 * background task asks the handler for level albums and grow data; their listeners convert the
 * results and post view updates to the main looper. After that task finishes, level info is
 * requested, falling back to the value stored in the database when none arrives. Grow data also
 * starts a server update whose result is saved and shown, so learned counts can be refreshed twice
 * per resume.
 */
package com.tencent.qrobotmini.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qr.client.OfLevelInfo;
import com.tencent.qrobotmini.activity.AllRewardActivity;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.data.AlbumEntity;
import com.tencent.qrobotmini.data.GrowthRecord;
import com.tencent.qrobotmini.handler.GroupHandler;
import com.tencent.qrobotmini.view.interfaces.IGrowUpHadLearnView;
import com.tencent.qrobotmini.view.interfaces.IGrowUpRewardView;
import com.tencent.qrobotmini.view.interfaces.IGrowUpView;
import com.tencent.qrobotmini.view.views.GrowUpView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GrowupFragment extends Fragment {

    private IGrowUpView mGrowUpView;

    /**
     * Held weakly so getInstance reuses a live fragment without keeping it from being collected;
     * once it is collected, a new one is created.
     */
    private static WeakReference<GrowupFragment> instance;

    private GroupHandler mGroupHandler;

    public static GrowupFragment getInstance() {
        GrowupFragment fragment;
        if (instance != null && instance.get() != null) {
            fragment = instance.get();
        } else {
            fragment = new GrowupFragment();
            instance = new WeakReference<>(fragment);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mGrowUpView = new GrowUpView(getActivity());

        // Zeroed statistics and the built-in reward list are shown until the loads started in
        // onResume replace them.
        mGrowUpView.setRewardEntity(getRewarEntity());
        mGrowUpView.setRewardChooseListener(getRewardChooseListener());
        mGrowUpView.setAllRewardClickListener(getAllRewardClickListener());
        mGrowUpView.setUseTime(0);
        mGrowUpView.setAllRange(0);
        mGrowUpView.setAdvanceRange(0);
        mGrowUpView.setCurrentRange(0);
        mGrowUpView.setCurLevel(0);
        mGrowUpView.setNeedRate(0);
        mGrowUpView.setNeedHour(0);

        // Created here and used from onResume, so onResume relies on onCreateView having run
        // first.
        mGroupHandler = new GroupHandler(getActivity());

        return (View)mGrowUpView;
    }

    @Override
    public void onResume() {
        super.onResume();
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Both calls run on the AsyncTask's background thread. Their listeners therefore
                // post view changes to the main looper instead of touching mGrowUpView directly.
                mGroupHandler.getLevelAlbums(getOnGetAllLevelAlbumsListener());
                mGroupHandler.loadGrowData(getOnGrowDataListener());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the UI thread, after both loads in doInBackground have been started.
                setGrowUpViewValue();
            }
        }.execute();
    }

    private void setGrowUpViewValue() {
       mGroupHandler.getLevelInfo(new GroupHandler.OnGrowLevelListener() {
           @Override
           public void onGrowLevel(OfLevelInfo info) {
               // A fresh level is shown and then saved. A null one means nothing arrived, so the
               // last level saved by saveLevelToDB is read back instead.
               if(info != null) {
                   setGroupLevelInfo(info);
                   mGroupHandler.saveLevelToDB(info);
               }else {
                   setGroupLevelInfo(mGroupHandler.queryDbForLevelInfo());
               }
           }

           private void setGroupLevelInfo(OfLevelInfo info) {
               if(info != null) {
                   // Rank minus last week's rank: rank 40 against last week's 50 gives -10.
                   int advance = info.getRank() - info.getLastWeekRank();
                   // Converts seconds to hours with two decimals. The integer division truncates
                   // before Math.round, for example 4000 seconds gives 400000 / 3600 = 111, shown
                   // as 1.11.
                   mGrowUpView.setUseTime((float)(Math.round((info.getStoryTime() + info.getOnlineTime()) * 100L / 3600L) / 100.0));
                   mGrowUpView.setAllRange(info.getRobCount());
                   mGrowUpView.setAdvanceRange(advance);
                   mGrowUpView.setCurrentRange(info.getRank());
                   mGrowUpView.setCurLevel(info.getLevel());
                   mGrowUpView.setNeedRate(Float.valueOf(info.getLevelPercent()));
                   // Whole hours, truncated: 7199 seconds gives 1.
                   mGrowUpView.setNeedHour((int) (info.getNextLevelNeedSeconds() / 3600));
               }
           }
       });
    }

    private IGrowUpRewardView.OnRewardChooseListener getRewardChooseListener() {
        return new IGrowUpRewardView.OnRewardChooseListener() {
            @Override
            public void OnRewardChoose(int position, IGrowUpRewardView.RewardEntity entity) {
            }
        };
    }

    private List<IGrowUpRewardView.RewardEntity> getRewarEntity() {
        List<IGrowUpRewardView.RewardEntity> rewardEntities =  new ArrayList<>();
        // coverUrl sets the number of entries. fromLevel and rewardSongsNum are read at the same
        // index, so they need at least as many elements.
        String [] coverUrl = new String[] {
                "http://ww4.sinaimg.cn/bmiddle/7e7ec539jw1enag1lqeptj20c8095q3l.jpg",
                "http://ww4.sinaimg.cn/bmiddle/7e7ec539jw1enag1lqeptj20c8095q3l.jpg",
                "http://ww4.sinaimg.cn/bmiddle/7e7ec539jw1enag1lqeptj20c8095q3l.jpg",
                "http://ww4.sinaimg.cn/bmiddle/7e7ec539jw1enag1lqeptj20c8095q3l.jpg",
                "http://ww4.sinaimg.cn/bmiddle/7e7ec539jw1enag1lqeptj20c8095q3l.jpg",
                "http://ww4.sinaimg.cn/bmiddle/7e7ec539jw1enag1lqeptj20c8095q3l.jpg",
        };

        int [] fromLevel =  {2, 2, 2, 2, 2, 2};

        int [] rewardSongsNum = {32, 12, 32, 12, 32, 12};
        for(int i = 0; i < coverUrl.length; i++) {
            IGrowUpRewardView.RewardEntity mRewardEntity = new IGrowUpRewardView.RewardEntity();
            mRewardEntity.rewardCoverUrl = coverUrl[i];
            mRewardEntity.rewardAlbumSongsNum = rewardSongsNum[i];
            mRewardEntity.rewardFromLevel = fromLevel[i];
            rewardEntities.add(mRewardEntity);
        }

        return rewardEntities;
    }

    private void postNotifyViewUpdate(final List<IGrowUpRewardView.RewardEntity> rewardEntities) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
               mGrowUpView.setRewardEntity(rewardEntities);
            }
        });
    }

    /**
     * After showing the local counts, this starts the server update, whose callback shows counts
     * again from the server's record.
     */
    public GroupHandler.OnGrowDataListener getOnGrowDataListener() {
        return new GroupHandler.OnGrowDataListener() {
            @Override
            public void onGrowDatas(GrowthRecord growth) {
                int[] learnedNum = getLearnedNums(growth);
                refreshLearnedContent(learnedNum);
                updateToServer();
            }
        };
    }

    /**
     * Counts come back in the order song, story, sinology, which matches the labels
     * refreshLearnedContent pairs them with.
     */
    private int[] getLearnedNums(GrowthRecord growth) {
        int song  = mGroupHandler.getDetailNum(growth, "儿歌");
        int story = mGroupHandler.getDetailNum(growth, "故事");
        int sinology = mGroupHandler.getDetailNum(growth, "国学");

        return new int [] {song, story, sinology};
    }

    private void updateToServer() {
        mGroupHandler.updateServerToGroupInfo(getActivity(), new GroupHandler.OnGrowServerListener() {
            @Override
            public void onSetverGrow(GrowthRecord record) {
                mGroupHandler.updateGrowupInfoToDB(record);
                mGroupHandler.loadDetailNum(record);
                refreshLearnedContent(getLearnedNums(record));
            }
        });
    }

    public void refreshLearnedContent(final int[] learnedNum) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<IGrowUpHadLearnView.LearnedContent> learnedContents = new CopyOnWriteArrayList<>();
                String songName = "儿歌";
                String storyName = "故事";
                String sinologyName = "国学";
                String [] learnedName = {songName, storyName, sinologyName};
                // Each count is paired with the label at the same index, so learnedNum may hold at
                // most three counts.
                for(int i = 0; i < learnedNum.length; i++) {
                    IGrowUpHadLearnView.LearnedContent learend = new IGrowUpHadLearnView.LearnedContent();
                    learend.learnedNum = learnedNum[i];
                    learend.learnedName = learnedName[i];
                    learnedContents.add(learend);
                }


                mGrowUpView.setLearnedContent(learnedContents);
            }
        });
    }

    private GroupHandler.OnGetAllLevelAlbumsListener getOnGetAllLevelAlbumsListener() {
        return new GroupHandler.OnGetAllLevelAlbumsListener() {
            @Override
            public void onAllAlbums(List<AlbumEntity> list) {
                       // Albums are converted using the level held in BaseApplication.sLevel, then
                       // posted to the main thread.
                       List<IGrowUpRewardView.RewardEntity> vEntitys = mGroupHandler.getAlbumToViewEntitys(list, BaseApplication.sLevel);
                       postNotifyViewUpdate(vEntitys);
            }
        };
    }

    public View.OnClickListener getAllRewardClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AllRewardActivity.class);
                getActivity().startActivity(intent);
            }
        };
    }
}
