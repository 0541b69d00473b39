/*
 * Defines the contract for a view that shows a list of learned items, each given as a count paired
 * with a name.
 */
package com.tencent.qrobotmini.module.grow.view.views;

import java.util.List;

public interface IGrowUpHadLearnView {

    void setLearnedContent(List<LearnedContent> learnedContents);

    /**
     * A plain holder whose public fields can be changed after construction.
     */
    class LearnedContent {
        public int learnedNum;
        public String learnedName;

        public LearnedContent(int learnedNum, String learnedName) {
            this.learnedNum = learnedNum;
            this.learnedName = learnedName;
        }
    }
}
