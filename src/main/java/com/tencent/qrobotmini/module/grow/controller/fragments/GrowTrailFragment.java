/*
 * Builds the trial package page inside a support library Fragment. It creates a
 * BaseTrailTrialView, gives it three drawables shown top to bottom, sets fixed title, about and
 * content texts, and attaches four click listeners. Only the look-unlock listener does more than
 * toast: it scrolls the stored page to its bottom. The other three show a message.
 */
package com.tencent.qrobotmini.module.grow.controller.fragments;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tencent.qrobotmini.base.view.view.BaseTrailTrialView;
import com.tencent.qrobotmini.base.view.view.IBaseTrialPageView;
import com.tencent.qrobotmini.module.grow.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 试用包Fragment
 */
public class GrowTrailFragment extends Fragment {

    /**
     * Kept in a field so the look-unlock listener can scroll the page after it has been built.
     */
    private IBaseTrialPageView mTrialPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each call builds a new page and replaces mTrialPage.
        return getTrailPageView();
    }

    /**
     * Tells lint to treat this method as targeting API level 11 when checking API use.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public View getTrailPageView() {
        Resources r = getResources();
        // 构造界面对象
        mTrialPage = new BaseTrailTrialView(getActivity());

        // 试用包界面上的3张图
        List<Drawable> drawList = new ArrayList<>();
        drawList.add(r.getDrawable(R.drawable.grow_img_1));
        drawList.add(r.getDrawable(R.drawable.grow_img_2));
        drawList.add(r.getDrawable(R.drawable.grow_img_3));

        // 设置图片 (顺序从上到下)
        mTrialPage.setFormalImages(drawList);

        // 设置标题(品牌名称)
        mTrialPage.setTrailTitle("title");

        // 设置关于
        mTrialPage.setTrailAbout("about");

        // 设置内容
        mTrialPage.setTrailContext("context");

        // 查看解锁小小Q 监听
        mTrialPage.setOnLookUnlockClickListener(getOnLookUnlockClickListener());

        // 分享礼包 监听
        mTrialPage.setOnSharedPackageClickListener(getOnSharedPackageClickListener());

        // 已有小小Q监听
        mTrialPage.setOnHaveGarbeliaClickListener(getOnHaveGarbeliaClickListener());

        // 解锁全部功能 监听
        mTrialPage.setOnUnlockFeatrureClickListener(getOnUnlockFeatureClickListener());

        // Cast to View so it can be returned from onCreateView.
        return (View) mTrialPage;
    }

    /**
     * 查看解锁小小Q 监听 , 点击后自动滑动界面到底部
     */
    public OnClickListener getOnLookUnlockClickListener() {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                toastMsg("查看解锁小小Q");
                // mTrialPage is assigned in getTrailPageView before this listener is attached, so
                // it is set when a click arrives.
                mTrialPage.setScrollToBottom();
            }
        };
    }

    /**
     * 分享礼包 监听
     */
    public OnClickListener getOnSharedPackageClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                toastMsg("分享礼包");
            }
        };
    }

    /**
     * 已有小小Q监听
     */
    public OnClickListener getOnHaveGarbeliaClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                toastMsg("拥有小小Q");
            }
        };
    }

    /**
     * 解锁全部功能 监听
     */
    public OnClickListener getOnUnlockFeatureClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                toastMsg("解锁全部功能");
            }
        };
    }

    private void toastMsg(String mes) {
        // A long toast shown on the host activity.
        Toast.makeText(getActivity(), mes, Toast.LENGTH_LONG).show();
    }
}
