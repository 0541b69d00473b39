/*
 * Opens the home with the trial flag set and checks the pager's four fragments and the visible
 * text together. The await waits for all three texts before any check runs.
 */
package com.tencent.qrobotmini.activity.listen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.tencent.qrobotmini.activity.HomeActivity;
import com.tencent.qrobotmini.adapter.HomeFragmentPagerAdapter;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.fragment.FamilyChatFragment;
import com.tencent.qrobotmini.fragment.GrowInfoFragment;
import com.tencent.qrobotmini.fragment.ListenFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The trial gate: in trial the home's grow and control tabs are the upsell pages, and the listen strip has no ranking or recommended slots. */
@RunWith(RobolectricTestRunner.class)
public class TrialHomeTest {

    @Test
    public void trialSwapsGrowAndControlForTheUpsellAndHidesRankingAndRecommend() {
        HomeActivity home = BtHome.open(true);
        String screen = BtHome.await(home, "解锁成长", "解锁遥控", "经典儿歌");
        HomeFragmentPagerAdapter tabs = (HomeFragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.vPager)).getAdapter();
        assertTrue(tabs.getItem(0) instanceof ListenFragment);
        assertTrue(tabs.getItem(1) instanceof FamilyChatFragment);
        // The grow and control slots both use the GrowInfoFragment type and are told apart on
        // screen only by their 解锁成长 and 解锁遥控 text.
        assertTrue(tabs.getItem(2) instanceof GrowInfoFragment);
        assertTrue(tabs.getItem(3) instanceof GrowInfoFragment);
        assertTrue(screen, screen.contains("解锁成长") && screen.contains("解锁遥控"));
        assertTrue(screen, screen.contains("经典儿歌"));
        // Neither the ranking label nor the recommend label may appear anywhere on the screen,
        // while the listen strip itself is still shown with 经典儿歌.
        assertFalse(screen, screen.contains("排行榜") || screen.contains("歌单推荐"));
    }
}
