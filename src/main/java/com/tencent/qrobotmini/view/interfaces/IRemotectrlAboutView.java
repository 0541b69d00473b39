package com.tencent.qrobotmini.view.interfaces;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.CompoundButton;

/**
 * Each method wires one control; the interface does not say whether a later call replaces or adds
 * to an earlier listener.
 */
public interface IRemotectrlAboutView {

    /**
     * 设置学舌状态并显示学舌状态
     *
     * @param value
     */
    void setDisplayContext(String value);

    /**
     * 调速显示图
     *
     * @param bitamp
     */
    void setDisplayImager(Bitmap bitamp);

    /**
     * 拾音开关回调
     *
     * @param listener
     */
    void addHintOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener);

    /**
     * 学舌按钮回调
     *
     * @param listener
     */
    void addHintOnClickListener(View.OnClickListener listener);

    /**
     * 调速按钮回调
     *
     * @param listener
     */
    void addRemoteOnClickListener(View.OnClickListener listener);

}
