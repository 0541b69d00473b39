/*
 * Contract for a recommended song list view fed name-and-count entities. It has separate listeners
 * for opening an item and for collecting one.
 */
package com.tencent.qrobotmini.view.interfaces;

import java.util.List;

public interface IRecommendSongListView {
    class RecommendSonglistViewEntity {
        public String songlistName;
        public int count;
    }

    /**
     * 当有对应的item被点击时，就会回调这个监听,返回点击的ViewPos和对应的实体
     */
    interface OnItemClickListener {
        /**
         * Receives the tapped entity together with its position.
         */
        void onItemClick(RecommendSonglistViewEntity entity, int position);
    }

    /**
     * 选中收藏时，就会回调这个监听,返回点击的ViewPos
     */
    interface OnCollectItemClickListener {
        /**
         * Receives only the position, unlike the item click listener.
         */
        void onSelectClick(int position);
    }

    /**
     * 设置推荐歌单自定义View的实体
     *
     * @param albums
     */
    void setRecommendAlbumsResource(List<RecommendSonglistViewEntity> albums);

    /**
     * 添加ViewPos点击回调
     *
     * @param listener
     */
    void addItemClickListener(OnItemClickListener listener);

    /**
     * 添加收藏ViewPos点击回调
     *
     * @param listener
     */
    void addCollectClickListener(OnCollectItemClickListener listener);
}
