/*
 * Contract for a view that displays a fractional amount of use time.
 */
package com.tencent.qrobotmini.view.interfaces;

public interface IGrowUpUseTimeView {

    /**
     *
     * @param curUseTime 目前已使用的时间
     */
    void setUseTime(float curUseTime);

}
