package com.tencent.qrobotmini.module.talk.view.interfaces;

import java.util.List;

/**
 * 定义灯光
 * 
 */
public interface ILightView {
    /**
     * 设置灯光数据
     * 
     * @param data
     *            每项灯光的数据，是LightEnity类的集合
     */
    public void setLightEntity(List<LightEntity> data);

    /**
     * 设置选项点击监听器
     * 
     * @param listner
     *            自定义点击选择项的监听器，使用者
     */
    public void setLightChooseListner(OnlightChooseListener listner);

    /** 灯光类的数据源 **/
    public static class LightEntity {
        /**
         * Drawable resource id, passed to ImageView.setImageResource.
         */
        public int lightImageID; // 灯光图片的资源ID
        /**
         * String resource id, not text; callers resolve it with getString or setText(int).
         */
        public int lightImageName; // 灯光的名字
    }

    /**
     * 点击灯光选择项的监听器
     * 
     * 
     */
    public static interface OnlightChooseListener {
        /**
         * 灯光选择的回调接口
         * 
         * @param position
         *            选择灯光项索引值
         * @param entity
         */
        public void OnlightChoose(int position, LightEntity entity);
    }

}
