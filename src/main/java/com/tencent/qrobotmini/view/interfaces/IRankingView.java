package com.tencent.qrobotmini.view.interfaces;

import java.util.List;

/**
 * @brief 排行榜View抽象接口
 */

public interface IRankingView {
    class RankingEntity {
        public String title;
        public int index;//0 1 2
        public int playCount;
    }

    /**
     * 当有对应的item被点击时，就会回调这个监听,返回点击的ViewPos
     */
    interface OnRankingClickListener {
        /**
         * viewPos is the clicked row's position in the list given to setAdapterResource, not the
         * entity's index field.
         */
        void onRankingListener(int viewPos);
    }

    /**
     * Set up ranking list data source
     *
     * @param resource
     */
    void setAdapterResource(List<RankingEntity> resource);

    /**
     * Show the network is not connected to
     */
    void showNotNetworkConnect(String message);

    void showNotCotext(String songName);

    void setOnRankingClickListener(OnRankingClickListener listener);
}
