/*
 * Builds the formal grow page by creating a GrowFormalView, filling it with a timeline, usage
 * detail rows and header values, and wiring its buttons to click listeners. The timeline and usage
 * details are generated locally, and the name, age, progress, level, ranking and duration are
 * constants. The cover button opens a menu dialog with two picture actions, which only toast. The
 * gift button launches GrowWebActivity with a level URL.
 */
package com.tencent.qrobotmini.module.grow.controller.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tencent.qrobotmini.base.view.dialog.MenuActionDialog;
import com.tencent.qrobotmini.base.view.view.BaseMenuView;
import com.tencent.qrobotmini.base.view.view.IBaseMenuView;
import com.tencent.qrobotmini.module.grow.R;
import com.tencent.qrobotmini.module.grow.controller.activity.GrowWebActivity;
import com.tencent.qrobotmini.data.TimelineRecord;
import com.tencent.qrobotmini.module.grow.model.entity.UsageDetailEntity;
import com.tencent.qrobotmini.module.grow.view.views.GrowFormalView;
import com.tencent.qrobotmini.module.grow.view.views.IGrowFormalView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GrowFragment extends Fragment {
    private IGrowFormalView mGrowFormalView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each call builds a new view and replaces mGrowFormalView.
        return getGrowFormalView();
    }

    public View getGrowFormalView() {
        // 得到时间轴数据
        List<TimelineRecord.TimeLineEntity> timelineEntities = getTimeLineEntities();
        // 构建view视图对象
        mGrowFormalView = new GrowFormalView(getActivity());
        mGrowFormalView.setAdapterResource(timelineEntities);

        // 设置与自己的业务绑定到一起(如当前成长天数,页面中2个button的监听等)

        // 使用详情view
        mGrowFormalView.setUsageDtailView(getUsageDetails());

        // 设置小小Q名字
        mGrowFormalView.setMiniGarbeliaName("Lucas的小小Q");

        // 设置小小Q成长的天数
        mGrowFormalView.setGrowAgeDay(32);

        // 设置小小Q成长值进度
        mGrowFormalView.setGrowProgress(50);

        // 设置当前等级(如5级)
        mGrowFormalView.setGrowLevel(2);

        // 设置当前全国排名(如1W名以外)
        mGrowFormalView.setGrowRanking(10);

        // 设置当前使用时长(如 已使用88天 )
        mGrowFormalView.setUsingDuration(88);

        // 切换背景监听
        mGrowFormalView.setOnChangeCoverListener(getOnChangeCoverListener());

        // 查看礼品监听
        mGrowFormalView.setOnLookGiftListener(getLookGiftListener());

        // Cast to View so it can be returned from onCreateView.
        return (View) mGrowFormalView;
    }

    /**
     * 获取时间轴的ENTITY数据
     */
    private List<TimelineRecord.TimeLineEntity> getTimeLineEntities() {
        List<TimelineRecord.TimeLineEntity> timeLines = new ArrayList<>();

        // Produces ten identical entries stamped with the current time and the text "hello".
        for (int i = 0; i < 10; i++) {
            TimelineRecord.TimeLineEntity t = new TimelineRecord.TimeLineEntity();
            // The int cast keeps only the low 32 bits of the millisecond clock.
            t.dateTime = (int) System.currentTimeMillis();
            t.dateTimeText = new Date().toString();
            t.text = "hello";
            timeLines.add(t);
        }

        return timeLines;
    }

    /**
     * 生成使用详情的数据
     */
    public List<UsageDetailEntity> getUsageDetails() {
        // Three rows in order, story, sinology and music, with counts 10, 11 and 12.
        List<UsageDetailEntity> entitys = new ArrayList<UsageDetailEntity>();
        Resources resources = getResources();

        // toBitmap requires each of these drawables to be a BitmapDrawable; any other type throws
        // ClassCastException.
        Bitmap bitmapStory = toBitmap(resources.getDrawable(R.drawable.ico_story));
        Bitmap bitmapSinology = toBitmap(resources.getDrawable(R.drawable.ico_sinology));
        Bitmap bitmapMusic = toBitmap(resources.getDrawable(R.drawable.ico_music));

        UsageDetailEntity story = new UsageDetailEntity();
        story.setUsageDetailDesc("故事");
        story.setUsageDetailNum(10);
        story.setUsageDetailIcon(bitmapStory);

        UsageDetailEntity sinology = new UsageDetailEntity();
        sinology.setUsageDetailDesc("国学");
        sinology.setUsageDetailNum(11);
        sinology.setUsageDetailIcon(bitmapSinology);

        UsageDetailEntity music = new UsageDetailEntity();
        music.setUsageDetailDesc("音乐");
        music.setUsageDetailNum(12);
        music.setUsageDetailIcon(bitmapMusic);

        entitys.add(story);
        entitys.add(sinology);
        entitys.add(music);

        return entitys;
    }

    /**
     * 将Drawable转换为Bitmap
     */
    private Bitmap toBitmap(Drawable drawable) {
        // Returns the drawable's own bitmap without copying or scaling it.
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * 切换背景监听
     */
    public OnClickListener getOnChangeCoverListener() {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                toastMsg("切换图片背景");

                // The same bitmap serves as the icon for both menu items.
                Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(
                        R.drawable.fun_collect)).getBitmap();

                IBaseMenuView menuView = new BaseMenuView(getActivity());
                menuView.addMenuItem(bitmap, "拍照片", getTakingPictureListener());
                menuView.addMenuItem(bitmap, "找图片", getSelectPictureListener());

                // The dialog wraps the menu view, which is added before show so it is already part
                // of the dialog when displayed.
                MenuActionDialog menuDialog = new MenuActionDialog(getActivity());
                menuDialog.addView((View) menuView);

                menuDialog.show();

                // The animation starts only after the dialog is shown.
                menuView.showAnimationView();
            }
        };
    }

    private void toastMsg(String mes) {
        Toast.makeText(getActivity(), mes, Toast.LENGTH_LONG).show();
    }

    /**
     * 查看礼品的监听
     */
    public OnClickListener getLookGiftListener() {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                toastMsg("查看等级礼品");
                // The level is fixed at 10 and appended after '#', so the URL ends in "#10".
                int currentLevel = 10;
                String url = "http://grow.example/m/level/#" +
                        currentLevel;
                Intent intent = new Intent(getActivity(), GrowWebActivity.class);
                // GrowWebActivity reads this key in onCreate and loads the page.
                intent.putExtra(GrowWebActivity.WEB_KEY_URL, url);
                getActivity().startActivity(intent);
            }
        };
    }

    /**
     * 拍照片的监听
     */
    public OnClickListener getTakingPictureListener() {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a toast; no camera action is started.
                toastMsg("拍照片");
            }
        };
    }

    /**
     * 找图片的监听
     */
    public OnClickListener getSelectPictureListener() {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a toast; no picture picker is opened.
                toastMsg("找图片");
            }
        };
    }
}
