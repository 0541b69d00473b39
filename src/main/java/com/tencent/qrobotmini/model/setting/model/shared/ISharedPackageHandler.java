/*
 * Lets a caller register an OnSharedResultListener to hear when a share finishes or is cancelled;
 * SharedPackageHandler implements it.
 */
package com.tencent.qrobotmini.model.setting.model.shared;

public interface ISharedPackageHandler
{

    public interface OnSharedResultListener
    {

        /**
         * 分享成功结束之后的回调，可以用来弹出成功提示
         */
        public void onFinishShared();

        /**
         * 取消分享，可以用来复位设置的相关参数
         */
        public void onCancelShared();
    }

    /**
     * 添加Listener，用来监听分享之后的各个状态
     */
    public void addOnSharedResultListener(OnSharedResultListener listener);
}
