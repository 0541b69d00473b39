/*
 * Plays 三只小猪 from the 童话故事 album until the player writes it into the recent table. It then opens
 * the 最近播放 list from the home and taps the track again. The table is polled while the main looper
 * runs in short steps, because the record appears only after some playback.
 */
package com.tencent.qrobotmini.module.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tencent.qrobotmini.model.support.db.DaoProductFactory;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenAlbumSongsActivity;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenAlbumsCategoryActivity;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenAllSongsAcitivity;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenRemotePlayMusicActivity;
import com.tencent.qrobotmini.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A track that has played a while in the player is listed under 最近 on the home. */
@RunWith(RobolectricTestRunner.class)
public class RecentTest extends ListenScreens {

    @Test
    public void playedTrackIsListedAsRecent() throws InterruptedException {
        Activity home = home();
        waitForText(home, "童话故事");
        tap(home, "故事");
        Activity category = next(ListenAlbumsCategoryActivity.class);
        waitForText(category, "童话故事");
        tap(category, "童话故事");
        Activity album = next(ListenAlbumSongsActivity.class);
        waitForText(album, "三只小猪");
        tap(album, "三只小猪");
        Activity player = next(ListenRemotePlayMusicActivity.class);
        // the player reads the progress once a second of real time: the track plays at about real speed
        for (int i = 0; i < 2000 && DaoProductFactory.getPlayRecentlyProduct().getAllList().isEmpty(); i++) {
            // Up to 2000 rounds of 10 ms of looper time plus a 10 ms real sleep, so at least 20
            // seconds of real time. The loop stops as soon as a record exists.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // get(0) throws if the loop ran out with nothing recorded. The first record must be track
        // 201002, the one tapped.
        assertEquals(201002, DaoProductFactory.getPlayRecentlyProduct().getAllList().get(0).getFtrack_id().intValue());
        // Backing out of the player leaves the home usable for the next tap.
        Screens.back(player);

        tap(home, "最近播放");
        Activity recent = next(ListenAllSongsAcitivity.class);
        waitForText(recent, "三只小猪");
        // 小红帽 was never played, so it must not be listed.
        assertFalse(Screens.describe(recent).contains("小红帽"));
        tap(recent, "三只小猪");
        // The tap only records the start. The intent must carry the tapped track first in
        // track_ids.
        Intent replay = shadowOf(recent).getNextStartedActivity();
        assertEquals(ListenRemotePlayMusicActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals(201002, replay.getIntegerArrayListExtra("track_ids").get(0).intValue());
    }
}
