/*
 * Defines the contract for a screen listing all rewards: a header with obtained and total counts,
 * a refresh callback, and a position-indexed data source. Each row of that data source is a title
 * or an info entry.
 */
package com.tencent.qrobotmini.module.grow.view.views;

public interface IAllRewardView {

    void setHeaderValue(int haveObtian, int rewardNum);

    void setOnRefreshResourcesListener(OnRefreshResourceListener onRefreshResourceListener);

    void setRewardResources(IAllRewardData entities);

    enum VIEW_TYPE {
        TITLE, INFO
    }

    interface OnRefreshResourceListener {
        void onRefresh();

    }

    /**
     * Every getter takes a row position, and getType says whether that row is a TITLE or an INFO
     * entry.
     */
    interface IAllRewardData {

        int getSize();

        String getCategoryName(int position);

        String getAlbumName(int position);

        int getAlbumAsTrackCount(int position);

        boolean isObtain(int position);

        String getIconUrl(int position);

        int getLevel(int position);

        IAllRewardView.VIEW_TYPE getType(int position);


    }
}
