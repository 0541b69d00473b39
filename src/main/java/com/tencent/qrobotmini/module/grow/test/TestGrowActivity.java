/*
 * Activity that fills the growth views with fixed sample data. onCreate shows the trial page built
 * by getTrailPageView, and getGrowFormalView builds the formal page from generated timeline
 * entries and usage rows. Most click listeners only show a toast. The cover listener opens a photo
 * menu inside a MenuActionDialog, and the gift listener starts GrowWebActivity with a level URL.
 */
package com.tencent.qrobotmini.module.grow.test;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.tencent.qrobotmini.base.view.dialog.MenuActionDialog;
import com.tencent.qrobotmini.base.view.view.BaseMenuView;
import com.tencent.qrobotmini.base.view.view.BaseTrailTrialView;
import com.tencent.qrobotmini.base.view.view.IBaseMenuView;
import com.tencent.qrobotmini.base.view.view.IBaseTrialPageView;
import com.tencent.qrobotmini.module.grow.R;
import com.tencent.qrobotmini.module.grow.controller.activity.GrowWebActivity;
import com.tencent.qrobotmini.data.TimelineRecord;
import com.tencent.qrobotmini.module.grow.model.entity.UsageDetailEntity;
import com.tencent.qrobotmini.module.grow.view.views.GrowFormalView;
import com.tencent.qrobotmini.module.grow.view.views.IGrowFormalView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 测试数据接口使用
 *
 */
public class TestGrowActivity extends Activity {

    private IBaseTrialPageView mTrialPage;

    private IGrowFormalView mGrowFormalView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the trial page becomes the content view; the formal page is built only when
        // getGrowFormalView is called.
        setContentView(getTrailPageView());

    }

    /**
     * 正式体验页
     */
    public View getGrowFormalView() {

        // Each call replaces the field with a new view.
        mGrowFormalView = new GrowFormalView(this);

        mGrowFormalView.setAdapterResource(getTimeLineEntities());
        mGrowFormalView.setUsageDtailView(getUsageDetails());
        mGrowFormalView.setMiniGarbeliaName("Lulu的小小Q");

        // Fixed sample numbers.
        mGrowFormalView.setGrowAgeDay(32);
        mGrowFormalView.setGrowProgress(50);
        mGrowFormalView.setGrowLevel(2);
        mGrowFormalView.setGrowRanking(10);
        mGrowFormalView.setUsingDuration(88);

        mGrowFormalView.setOnChangeCoverListener(getOnChangeCoverListener());
        mGrowFormalView.setOnLookGiftListener(getLookGiftListener());

        return (View) mGrowFormalView;
    }


    /**
     * 生产时间轴数据项
     */
    private List<TimelineRecord.TimeLineEntity> getTimeLineEntities() {

        List<TimelineRecord.TimeLineEntity> timeLines = new ArrayList<>();

        // Ten identical sample entries; the cast keeps only the low 32 bits of the millisecond
        // clock, so dateTime can be any int, negative included.
        for(int i = 0;i < 10; i++) {
            TimelineRecord.TimeLineEntity entity = new TimelineRecord.TimeLineEntity();
            entity.dateTime = (int) System.currentTimeMillis();
            entity.dateTimeText = new Date().toString();
            entity.text = "hello";
            timeLines.add(entity);
        }

        return timeLines;
    }


    /**
     * 生产使用详情数据项
     */
    public List<UsageDetailEntity> getUsageDetails() {

        List<UsageDetailEntity> entitys = new ArrayList<>();

        // Each icon resource goes through toBitmap, and the rows are added in the order story,
        // sinology, music with counts 10, 11 and 12.
        Bitmap drawableStory =   toBitmap(getResources().getDrawable(R.drawable.ico_story));
        Bitmap drawableSinology = toBitmap(getResources().getDrawable(R.drawable.ico_sinology));
        Bitmap drawableMusic =  toBitmap(getResources().getDrawable(R.drawable.ico_music));

        UsageDetailEntity story =  new UsageDetailEntity();
        story.setUsageDetailDesc("故事");
        story.setUsageDetailNum(10);
        story.setUsageDetailIcon(drawableStory);

        UsageDetailEntity sinology =  new UsageDetailEntity();
        sinology.setUsageDetailDesc("国学");
        sinology.setUsageDetailNum(11);
        sinology.setUsageDetailIcon(drawableSinology);

        UsageDetailEntity music =  new UsageDetailEntity();
        music.setUsageDetailDesc("音乐");
        music.setUsageDetailNum(12);
        music.setUsageDetailIcon(drawableMusic);

        entitys.add(story);
        entitys.add(sinology);
        entitys.add(music);

        return entitys;
    }

    /**
     * Drawable 转 BitMap
     */
    private Bitmap toBitmap(Drawable drwa) {

        // The cast works only for BitmapDrawable resources; any other drawable type throws
        // ClassCastException.
        return ((BitmapDrawable)drwa).getBitmap();
    }

    /**
     * 切换背景图片：弹出拍照/选图菜单
     */
    public View.OnClickListener getOnChangeCoverListener(){

       // Each call returns a new listener.
       return  new View.OnClickListener(){

           @Override
           public void onClick(View v) {

               toastMsg("切换图片背景");

               // Both menu items share this one icon.
               Bitmap icon = ((BitmapDrawable)getResources().getDrawable(R.drawable.fun_collect)).getBitmap();

               IBaseMenuView menuView = new BaseMenuView(TestGrowActivity.this);
               menuView.addMenuItem(icon,"拍照片",getTakingPictureListener());
               menuView.addMenuItem(icon,"找图片",getSelectPictureListener());

               // The menu view is put into the dialog and the dialog is shown before the menu's
               // animation starts.
               MenuActionDialog dialog = new MenuActionDialog(TestGrowActivity.this);
               dialog.addView((View)menuView);
               dialog.show();
               menuView.showAnimationView();
           }
       };
    }

    /**
     * 土司消息
     */
    private void toastMsg(String msg) {

        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 查看等级礼品：打开等级网页
     */
    public View.OnClickListener getLookGiftListener(){

        return new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                toastMsg("查看等级礼品");

                // The level is fixed at 10 and appended after the '#' of the URL.
                int currentLevel = 10;

                String url = "http://garbelia.example/m/qrobotq/level/#" + currentLevel;
                Intent intent = new Intent(TestGrowActivity.this, GrowWebActivity.class);
                // The URL travels to GrowWebActivity under the key "web_value_url".
                intent.putExtra("web_value_url", url);
                TestGrowActivity.this.startActivity(intent);
            }
        };
    }

    /**
     * The menu actions only show a toast.
     */
    public View.OnClickListener getTakingPictureListener(){

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toastMsg("拍照片");
            }
        };
    }

    public View.OnClickListener getSelectPictureListener(){

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toastMsg("找图片");
            }
        };
    }

    /**
     * 体验页
     */
    public View getTrailPageView(){

        // The trial page gets three images in a fixed order, placeholder texts and four click
        // listeners.
        Resources r = getResources();

        mTrialPage = new BaseTrailTrialView(this);

        List<Drawable> drawList = new ArrayList<>();
        drawList.add(r.getDrawable(R.drawable.grow_img_1));
        drawList.add(r.getDrawable(R.drawable.grow_img_2));
        drawList.add(r.getDrawable(R.drawable.grow_img_3));

        mTrialPage.setFormalImages(drawList);
        mTrialPage.setTrailTitle("title");
        mTrialPage.setTrailAbout("about");
        mTrialPage.setTrailContext("context");
        mTrialPage.setOnLookUnlockClickListener(getOnLookUnlockClickListener());
        mTrialPage.setOnSharedPackageClickListener(getOnSharedPackageClickListener());
        mTrialPage.setOnHaveGarbeliaClickListener(getOnHaveGarbeliaClickListener());
        mTrialPage.setOnUnlockFeatrureClickListener(getOnUnlockFeatureClickListener());

        return (View) mTrialPage;
    }

    /**
     * 查看解锁小小Q
     */
    public View.OnClickListener getOnLookUnlockClickListener() {

        return new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                toastMsg("查看解锁小小Q");

                // Uses the mTrialPage field, so getTrailPageView must have run before this click.
                mTrialPage.setScrollToBottom();
            }
        };
    }

    /**
     * 分享礼包
     */
    public View.OnClickListener getOnSharedPackageClickListener() {
        return new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                toastMsg("分享礼包");
            }
        };
    }

    /**
     * 拥有小小Q
     */
    public View.OnClickListener getOnHaveGarbeliaClickListener() {
        return new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                toastMsg("拥有小小Q");
            }
        };
    }

    /**
     * 解锁全部功能
     */
    public View.OnClickListener getOnUnlockFeatureClickListener() {

        // Shows a toast only.
        return new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                toastMsg("解锁全部功能");

            }
        };
    }

}
