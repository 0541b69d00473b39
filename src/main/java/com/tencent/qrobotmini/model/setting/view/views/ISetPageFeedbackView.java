/*
 * Lets a feedback view hand its email, message and network status to a submit handler.
 */
package com.tencent.qrobotmini.model.setting.view.views;

public interface ISetPageFeedbackView {
    public interface OnCommitFeedbackListener {
        void onCommit(boolean hasNetWork, String email, String feedbackContent);
    }

    void setOnCommitFeedbackListener(OnCommitFeedbackListener listener);
}
