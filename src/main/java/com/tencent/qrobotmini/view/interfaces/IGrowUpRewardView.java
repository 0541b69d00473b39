/*
 * Contract for a reward view fed RewardEntity items, each with a cover URL, album name, unlocking
 * level and song count. Its listener receives the tapped position together with that entity.
 */
package com.tencent.qrobotmini.view.interfaces;

import java.util.List;

public interface IGrowUpRewardView {

    // 奖励实体
    class RewardEntity {
        public String rewardCoverUrl;// 封面的URL
        public String rewardAlbumName;
        public int rewardFromLevel;// 从第几级起可以获得奖励
        public int rewardAlbumSongsNum;
    }

    // 点击事件监听器
    interface OnRewardChooseListener {
        void OnRewardChoose(int viewPos, RewardEntity entity);
    }

    /**
     * 设置奖励自定义View的实体
     *
     * @param rewards
     */
    void setRewardEntity(List<RewardEntity> rewards);

    /**
     * 当有对应的item被点击时，就会回调这个监听,返回点击的ViewPos和对应的实体
     *
     * @param listener
     */
    void setRewardChooseListener(OnRewardChooseListener listener);



}
