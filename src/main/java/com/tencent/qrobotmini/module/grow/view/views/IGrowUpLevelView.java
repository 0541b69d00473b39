/*
 * Defines the contract for the level display; GrowUpUserLevelView reads the rate as a fraction of
 * a full circle and the hours as a whole number.
 */
package com.tencent.qrobotmini.module.grow.view.views;

public interface IGrowUpLevelView {

    void setCurLevel(int curLevel);

    void setNeedRate(float needRate);

    void setNeedHour(int needHour);
}
