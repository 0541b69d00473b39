/*
 * Defines the contract for a reward view that is fed by a size-and-position data source and
 * reports a chosen position back through a listener.
 */
package com.tencent.qrobotmini.module.grow.view.views;

public interface IGrowUpRewardView {

    void setRewardEntity(IGrowUpRewardData entities);

    void setRewardChooseListener(OnRewardChooseListener onRewardChooseListener);


    interface OnRewardChooseListener {
        void OnRewardChoose(int position);

    }

    /**
     * The item getters are indexed by position, and getUpRewardSize gives the item count.
     */
    interface IGrowUpRewardData {
        int getUpRewardSize();

        String getCoverUrl(int position);

        String getAlbumName(int position);

        int getAlbumSongsCount(int position);
    }

}
