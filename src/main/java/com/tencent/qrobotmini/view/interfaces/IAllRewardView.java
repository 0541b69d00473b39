/*
 * Contract for a reward list view. Each RewardInfoEntity row's type marks it as a title row or an
 * info row. A header shows level and use time, and a listener asks for a refresh.
 */
package com.tencent.qrobotmini.view.interfaces;

import java.util.List;

public interface IAllRewardView {

    enum VIEW_TYPE {
        TITLE,     // 标题
        INFO       // 信息
    }

    // 视图数据
    class RewardInfoEntity {
        public int level;
        public String title;
        public String album;
        public int count;
        public String iconUrl;
        public boolean isObtain;
        public VIEW_TYPE type;
    }

    void setRewardResources(List<RewardInfoEntity> rewards);

    void setHeaderValue(int curLevel,int useTime);

    interface OnRefreshResourceListener {
        void onRefresh();
    }

    void setOnRefreshResourcesListener(OnRefreshResourceListener listener);

}
