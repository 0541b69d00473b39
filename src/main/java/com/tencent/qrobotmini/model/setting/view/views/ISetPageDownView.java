/*
 * Contract for a download-location picker view. The view reports taps through the callback, and
 * the caller marks the chosen row back with setItemSelectIndex.
 */
package com.tencent.qrobotmini.model.setting.view.views;

public interface ISetPageDownView {

    /**
     * 提供外部针对: 下载地址界面的一个回调函数.
     * */
    public static interface OnDownloadLocaltionClickListener {
        public void onItemClick(int selectItemIndex);
    }

    /**
     * 此方法需要外部传入点击事件的处理回调函数：
     * 当下载位置发生切换时,向外汇报.
     * */
    public void setOnDownloadLocaltionClickListener(OnDownloadLocaltionClickListener listener);

    public void setItemSelectIndex(int selectItemIndex);
}
