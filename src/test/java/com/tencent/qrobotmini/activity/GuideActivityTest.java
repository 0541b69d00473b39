package com.tencent.qrobotmini.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The Bluetooth version's older first-run guide: pages of guide pictures, then SplashActivity. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void pagesThroughTheGuideAndGoesOnToTheSplashAfterTheLastPage() throws Exception {
        GuideActivity guide = (GuideActivity) Screens.open(new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class));
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) guide.findViewById(R.id.guide_indicator)).getChildCount());

        // the guide opens on its first page; the user pages on to the end
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(0);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // whatever the open itself led to is not what this paging does
        }
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
