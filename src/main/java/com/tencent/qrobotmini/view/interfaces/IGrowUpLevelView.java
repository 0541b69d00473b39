/*
 * Contract for a view showing current level, needed rate and hours.
 */
package com.tencent.qrobotmini.view.interfaces;

public interface IGrowUpLevelView {

    void setCurLevel(int level);

    void setNeedRate(float rate);

    void setNeedHour(int hour);

}
