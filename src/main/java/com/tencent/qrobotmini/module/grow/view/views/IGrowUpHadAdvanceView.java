/*
 * Defines the contract for a view that takes three integer ranges: advanced, all and current.
 */
package com.tencent.qrobotmini.module.grow.view.views;

public interface IGrowUpHadAdvanceView {


    void setAdvanceRange(int advanceRange);

    void setAllRange(int allRange);

    void setCurrentRange(int currentRange);
}
