/*
 * Contract for sending feedback mail and reporting the outcome as a user-facing message to one
 * observer.
 */
package com.tencent.qrobotmini.model.support.feedback;

public interface IFeedbackHandler {

    void doSendReport(final String title, final String context, final String[] filePaths);

    void setOnSendFeedbackObserver(OnSendFeedbackObserver observer);

    interface OnSendFeedbackObserver {
        void onSendFeedback(String msg);
    }
}
