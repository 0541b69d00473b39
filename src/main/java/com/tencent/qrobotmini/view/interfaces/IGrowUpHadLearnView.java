/*
 * Contract for a view listing learned items, each a name with a count.
 */
package com.tencent.qrobotmini.view.interfaces;

import java.util.List;

public interface IGrowUpHadLearnView {

    // 内容
    class LearnedContent {
        public String learnedName;
        public int learnedNum;
    }

    void setLearnedContent(List<LearnedContent> contents);
}
