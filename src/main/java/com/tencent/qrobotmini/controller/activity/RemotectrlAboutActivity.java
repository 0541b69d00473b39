/*
 * Shows a remote-control about screen as its own activity: onCreate builds a RemotectrlAboutView,
 * attaches a check-change listener and two click listeners to it, and makes it the content view.
 * The remote listener opens RemotectrlActivity.
 */
package com.tencent.qrobotmini.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.tencent.qrobotmini.view.interfaces.IRemotectrlAboutView;
import com.tencent.qrobotmini.view.views.RemotectrlAboutView;

public class RemotectrlAboutActivity extends Activity {
    /**
     * Reassigned on every getRemotectrlAboutView call, so it refers to the view most recently
     * built and set as content.
     */
    private IRemotectrlAboutView mAboutView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getRemotectrlAboutView());
    }

    public View getRemotectrlAboutView() {
        mAboutView = new RemotectrlAboutView(this);
        mAboutView.addHintOnCheckedChangeListener(getHinitOnCheckChangeListener());
        mAboutView.addHintOnClickListener(getHintOnClickListener());
        mAboutView.addRemoteOnClickListener(getRemoteOnClickListener());
        // The cast relies on the RemotectrlAboutView behind the interface also being a View, which
        // setContentView needs.
        return (View) mAboutView;
    }

    public CompoundButton.OnCheckedChangeListener getHinitOnCheckChangeListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        };
    }

    public View.OnClickListener getHintOnClickListener() {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
            }
        };
    }

    public View.OnClickListener getRemoteOnClickListener() {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
                // 打开 遥控器界面 Remote
                Intent intent = new Intent(RemotectrlAboutActivity.this, RemotectrlActivity.class);
                // Starts RemotectrlActivity with an explicit Intent; the enclosing activity, not
                // the anonymous listener, must serve as context, hence
                // RemotectrlAboutActivity.this.
                RemotectrlAboutActivity.this.startActivity(intent);
            }
        };
    }
}
