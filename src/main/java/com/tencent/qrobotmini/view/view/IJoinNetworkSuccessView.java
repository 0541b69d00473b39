/*
 * Contract for a screen that renders a JoinNetworkSuccessViewEntity, shows tip text and reports
 * next-step clicks.
 */
package com.tencent.qrobotmini.view.view;

import android.view.View;

public interface IJoinNetworkSuccessView {

    void setNextStepClickListener(View.OnClickListener listener);

    class JoinNetworkSuccessViewEntity {
        public String figureurl;
        public String nickname;
        public String devicename;
        public String devicemaster;
    }

    void render(JoinNetworkSuccessViewEntity entity);

    void showTips(String tips);
}
