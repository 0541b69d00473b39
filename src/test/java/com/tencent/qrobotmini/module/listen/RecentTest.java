package com.tencent.qrobotmini.module.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tencent.qrobotmini.model.bridge.listen.IListenRecentlyModel;
import com.tencent.qrobotmini.model.bridge.listen.ListenDataFactory;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenAllSongsAcitivity;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenRemotePlayMusicActivity;
import com.tencent.qrobotmini.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * L9: tracks that the player recorded as played (as it does once a track has played a while, once
 * per track) are counted on the home and listed under 最近.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentTest extends ListenScreens {

    @Test
    public void playedTracksAreListedAsRecent() {
        IListenRecentlyModel recently = ListenDataFactory.getImplOf(IListenRecentlyModel.class);
        recently.addPlayRecentlys(201002);
        recently.addPlayRecentlys(302001);
        recently.addPlayRecentlys(201002);
        Activity home = home();
        waitForText(home, "经典儿歌");
        String screen = Screens.describe(home);
        assertTrue(screen, screen.contains("最近播放, 2首"));

        tap(home, "最近播放");
        Activity recent = next(ListenAllSongsAcitivity.class);
        waitForText(recent, "三只小猪");
        assertTrue(Screens.describe(recent).contains("静夜思"));
        tap(recent, "静夜思");
        Intent player = shadowOf(recent).getNextStartedActivity();
        assertEquals(ListenRemotePlayMusicActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(2, player.getIntegerArrayListExtra("track_ids").size());
    }
}
