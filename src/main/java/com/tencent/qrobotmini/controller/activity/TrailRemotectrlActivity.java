/*
 * Builds a single page for the remote-control feature from one drawable and three strings, all
 * read from resources, and hands them to a BaseTrailTrialView. Four click listeners are then
 * attached, and onCreate sets the finished view as content. Of those listeners, only the
 * look-unlock one acts, scrolling the same page to its bottom.
 */
package com.tencent.qrobotmini.controller.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.tencent.qrobotmini.base.view.view.BaseTrailTrialView;
import com.tencent.qrobotmini.base.view.view.IBaseTrialPageView;
import com.tencent.qrobotmini.model.remotectrl.R;

import java.util.ArrayList;
import java.util.List;

public class TrailRemotectrlActivity extends Activity {
    /**
     * Held as a field because the look-unlock listener scrolls this view after creation; it is
     * assigned before any listener is attached.
     */
    private IBaseTrialPageView mTrialPager;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getTrailRemotectrlView());
    }

    public View getTrailRemotectrlView() {
        Resources res = this.getResources();
        // Built as a list although it gets only one image, since setFormalImages accepts a
        // List<Drawable>.
        List<Drawable> mImages = new ArrayList<>(); // TODO 正式上线图片
        mImages.add(res.getDrawable(R.drawable.tele_control_img));

        // Title, about text and body text are each handed to their matching setter below.
        String pagerTitle = res.getString(R.string.tele_control_title);
        String pagerAbout = res.getString(R.string.tele_control_about);
        String pagerContext = res.getString(R.string.tele_control_context);

        mTrialPager = new BaseTrailTrialView(this);

        mTrialPager.setFormalImages(mImages);
        mTrialPager.setTrailTitle(pagerTitle);
        mTrialPager.setTrailAbout(pagerAbout);
        mTrialPager.setTrailContext(pagerContext);

        // Listeners are attached after the content setters, once mTrialPager already holds the new
        // view.
        mTrialPager.setOnLookUnlockClickListener(getOnLookUnlockClickListener());
        mTrialPager.setOnUnlockFeatrureClickListener(getOnUnlockFeatrureClickListener());
        mTrialPager.setOnHaveGarbeliaClickListener(getOnHaveGarbeliaClickListener());
        mTrialPager.setOnSharedPackageClickListener(getOnSharedPackageClickListener());

        return (View) mTrialPager;
    }

    public View.OnClickListener getOnLookUnlockClickListener() {
        return new View.OnClickListener() {
            // Safe to use mTrialPager here because this listener can only be attached after the
            // field was set in getTrailRemotectrlView.
            @Override public void onClick(View v) {
                // 查看解锁参数  滑到页尾
                mTrialPager.setScrollToBottom();
            }
        };
    }

    public View.OnClickListener getOnUnlockFeatrureClickListener() {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
            }
        };
    }

    public View.OnClickListener getOnHaveGarbeliaClickListener() {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
            }
        };
    }

    public View.OnClickListener getOnSharedPackageClickListener() {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
                // 分享解锁包
            }
        };
    }

}
