/*
 * Contract for a view showing total, current and advance ranges.
 */
package com.tencent.qrobotmini.view.interfaces;

public interface IGrowUpHadAdvanceView {

    void setAllRange(int all);

    void setCurrentRange(int cut);

    void setAdvanceRange(int advanceRange);

}
