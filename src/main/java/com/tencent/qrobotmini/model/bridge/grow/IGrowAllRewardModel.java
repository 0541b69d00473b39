/*
 * Asynchronous loads of reward data by level and of obtained track counts, each reporting through
 * its own observer.
 */
package com.tencent.qrobotmini.model.bridge.grow;

import java.util.List;
import java.util.Map;

public interface IGrowAllRewardModel {

    void loadGrowAllRewardData(OnLoadGrowAllRewardResourceObserver observer);

    interface OnLoadGrowAllRewardResourceObserver {
        void onLoadFinish(List<Object> albums, Map<Integer, Integer> map);
        void onLoadError(Exception e);
    }

    void loadGrowAllRewardTraskCount(int level, OnLoadGrowAllRewardTraskCountObserver observer);

    interface OnLoadGrowAllRewardTraskCountObserver {
        /**
         * GrowAllRewardModel passes the total number of local tracks as albumCount.
         */
        void onLoadFinish(int albumCount, int countAsObtain);
        void onLoadError(Throwable e);
    }
}
