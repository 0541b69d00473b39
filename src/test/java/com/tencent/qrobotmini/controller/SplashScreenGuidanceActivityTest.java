/*
 * Launches the app, opens the first screen it starts and checks that it is the guide. It then
 * checks that the pager and the row of indicator dots both hold three items, that paging moves the
 * highlighted dot, and that the start button opens the version choice and finishes the guide.
 */
package com.tencent.qrobotmini.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qrobotmini.R;
import com.tencent.qrobotmini.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first-run guide shows its pages and its start button opens the version choice. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenGuidanceActivityTest {

    /**
     * Dots are compared by the resource id their background drawable was created from, read
     * through Robolectric's drawable shadow, not by comparing drawable objects.
     */
    private static int indicator(ViewGroup indicators, int index) {
        return shadowOf(indicators.getChildAt(index).getBackground()).getCreatedFromResId();
    }

    @Test
    public void guideShowsItsPagesAndStartOpensTheVersionChoice() {
        Screens.launch();
        Activity guide = Screens.open(Screens.nextStarted(1000));
        assertTrue(guide instanceof SplashScreenGuidanceActivity);

        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpage);
        ViewGroup indicators = (ViewGroup) guide.findViewById(R.id.indicator);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, indicators.getChildCount());
        // On page 0 the first dot uses page 1's own flag and the others use the normal flag.
        assertEquals(R.drawable.guide_01_flag, indicator(indicators, 0));
        assertEquals(R.drawable.guide_normal_flag, indicator(indicators, 1));

        // turning the page moves the selected mark, each page with its own
        pager.setCurrentItem(2);
        // Jumping from page 0 to page 2 resets dot 0 and marks dot 2; going back to page 1 then
        // checks that dot 2 is reset as well.
        assertEquals(R.drawable.guide_normal_flag, indicator(indicators, 0));
        assertEquals(R.drawable.guide_03_flag, indicator(indicators, 2));
        pager.setCurrentItem(1);
        assertEquals(R.drawable.guide_02_flag, indicator(indicators, 1));
        assertEquals(R.drawable.guide_normal_flag, indicator(indicators, 2));

        View start = guide.findViewById(R.id.start_Button);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        // The activity's shadow records the intents it started, so the launched class can be
        // checked without running it.
        assertEquals(DeviceVersionChooseActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
