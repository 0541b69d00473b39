/*
 * First-launch guide made of three swipeable image pages with a row of indicator dots that follows
 * the selected page. The start button opens MiniConnectActivity, records "first_enter" and closes
 * the guide, while the start_no_device button enters trial mode through the inherited goOnTrial.
 * onCreate opens the "SplashActivityLaunch" timer and onResume closes it, along with
 * "FirstLaunch", once the screen is visible. onDestroy drops the pager listener and view
 * references and unregisters the activity.
 */
package com.tencent.qrobotmini.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.qrobotmini.activity_manager.ActivityManagers;
import com.tencent.qrobotmini.adapter.BasePagerAdapter;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.SharePrefUtils;

import java.util.ArrayList;

public class SplashActivity extends LoginBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{

    public static final String TAG = "SplashActivity";
    private ViewPager viewPager;// 滑动页面
    private Button startButton;// 开始按钮
    private LinearLayout indicatorLayout;// 指示条布局
    private ImageView[] indicators = null;// 指示条，指示拥有页
    private int[] images = null;
    private PagerAdapter pagerAdapter;// 适配器
    private ArrayList<View> views;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtility.timePerfStart("SplashActivityLaunch");
        super.onCreate(savedInstanceState);
        // 初始化数据
        setContentView(R.layout.buletooth_activity_splash);
        // Exactly three pages: onPageSelected addresses indicators 0 to 2 directly, so changing
        // this array means changing that method too.
        images = new int[] {R.drawable.guide01, R.drawable.guide02, R.drawable.guide03};
        initView();
        ActivityManagers.getInstance().addActivity(TAG, this);
        findViewById(R.id.start_no_device).setOnClickListener(this);
    }



    @Override
    protected void onResume() {
        super.onResume();
        setTitle(getString(R.string.welcome_miniq));
        LogUtility.timePerfEnd("SplashActivityLaunch");
        LogUtility.timePerfEnd("FirstLaunch");
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        startButton = (Button) findViewById(R.id.start_Button);
        startButton.setOnClickListener(this);
        indicatorLayout = (LinearLayout) findViewById(R.id.indicator);
        views = new ArrayList<View>();

        indicators = new ImageView[images.length];
        // Each pass adds one page view and its matching indicator; only the first indicator starts
        // highlighted.
        for (int i = 0; i < images.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(images[i]);
            views.add(imageView);
            // 初始化界面指示条
            indicators[i] = new ImageView(this);
            if (i == 0) {
                indicators[0].setBackgroundResource(R.drawable.guide_01_flag);
            } else {
                indicators[i].setBackgroundResource(R.drawable.guide_normal_flag);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so each dot gets 5 px on either side at any screen density.
            params.setMargins(5, 0, 5, 0);
            indicatorLayout.addView(indicators[i], params);
        }

        // 适配器
        pagerAdapter = new BasePagerAdapter(views);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start_no_device) {
            // The trial path leaves "first_enter" unsaved.
            goOnTrial();
        } else if (id == R.id.start_Button) {
            Intent enter = new Intent(this, MiniConnectActivity.class);
            startActivity(enter);
            // "first_enter" is saved only on this path, just before the guide finishes.
            SharePrefUtils.save("first_enter", true);
            finish();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    // 设置界面指示
    @Override
    public void onPageSelected(int position) {
        // Each page has its own highlight drawable while the other two dots use the normal flag;
        // positions outside 0 to 2 change nothing.
        if (position == 0) {
            indicators[0].setBackgroundResource(R.drawable.guide_01_flag);
            indicators[1].setBackgroundResource(R.drawable.guide_normal_flag);
            indicators[2].setBackgroundResource(R.drawable.guide_normal_flag);
        } else if (position == 1) {
            indicators[0].setBackgroundResource(R.drawable.guide_normal_flag);
            indicators[1].setBackgroundResource(R.drawable.guide_02_flag);
            indicators[2].setBackgroundResource(R.drawable.guide_normal_flag);
        } else if (position == 2) {
            indicators[0].setBackgroundResource(R.drawable.guide_normal_flag);
            indicators[1].setBackgroundResource(R.drawable.guide_normal_flag);
            indicators[2].setBackgroundResource(R.drawable.guide_03_flag);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the listener and lists before super.onDestroy lets the pager and views be
        // released along with this activity.
        viewPager.setOnPageChangeListener(null);
        pagerAdapter = null;
        views.clear();
        views = null;
        indicators = null;
        images = null;
        ActivityManagers.getInstance().removeActivity(TAG);
        super.onDestroy();
    }

    /**
     * Both callbacks are left empty on this screen.
     */
    @Override
    protected void onResultSuccess() {

    }

    @Override
    protected void onExceptionConfirm() {

    }

}
