/*
 * Contract for the naming view, whose next-step listener receives the entered name as a string.
 */
package com.tencent.qrobotmini.view.view;

/**
 * @brief 命名View
 */

public interface IDenominateView {

    public interface OnRenameNextClickListener {
        void onClick(String value);
    }

    /**
     * 设置可以进行下一步的按钮回调监听
     *
     * @param l
     */
    void setNextStepClickListener(OnRenameNextClickListener l);
}
