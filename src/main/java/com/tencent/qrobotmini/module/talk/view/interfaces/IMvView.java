package com.tencent.qrobotmini.module.talk.view.interfaces;

import java.util.List;

/**
 * 定义MV
 * 
 */
public interface IMvView {

    /**
     * 设置MV数据
     * 
     * @param data
     *            每项MV数据，是MvEntity类的集合
     */
    public void setMvEntity(List<MvEntity> data);

    /**
     * 设置Mv选择项点击监听器
     * 
     * @param listner
     *            自定义Mv选择项的监听器，使用者
     */
    public void setChooseListner(OnImageChooseListener listner);

    /** Mv选择模式类的数据源 **/
    public static class MvEntity {
        /**
         * Drawable resource id shown while the item is not selected.
         */
        public int mvImageID; // Mv选择模式图片的资源ID
        /**
         * Drawable resource id swapped in when the item is clicked.
         */
        public int mvSelectImageID; // Mv选择模式选中时图片的资源ID
        /**
         * String resource id, not text; resolved with getString or setText(int).
         */
        public int mvImageName; // Mv选择模式的名字
    }

    /**
     * Mv选择模式项点击监听器
     * 
     * 
     */
    public static interface OnImageChooseListener {
        /**
         * Mv选择模式回调接口
         * 
         * @param position
         *            选择Mv选择模式项索引值
         * @param entity
         */
        public void onImageChoose(int position, MvEntity entity);
    }
}
