/*
 * Defines the contract for a view that shows a use time given as a float.
 */
package com.tencent.qrobotmini.module.grow.view.views;

public interface IGrowUpUseTimeView {

    void setUseTime(float useTime);

}
