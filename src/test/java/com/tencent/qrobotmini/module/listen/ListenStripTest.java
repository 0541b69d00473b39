package com.tencent.qrobotmini.module.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.qrobotmini.model.support.db.DaoProductFactory;
import com.tencent.qrobotmini.model.support.db.greendao.T_Album;
import com.tencent.qrobotmini.model.support.server.json.JsonEntityProductFactory;
import com.tencent.qrobotmini.model.support.sharedpreference.SharedPreferencesManager;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenRankingActivity;
import com.tencent.qrobotmini.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import appserver.WifiListen;

/**
 * The home strip's six slots from the catalogue; the catalogue refreshes from the server once
 * a day, falls back to the bundled assets when the server fails, and a cached answer stands within
 * the day.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenStripTest extends ListenScreens {

    private static final String BUSINESS = "com.tencent.qrobotmini.model.business.listen.";
    private static final long HOUR = 3600 * 1000L;

    @Test
    public void stripFillsFromTheCatalogueRefreshedOnceADay() {
        // yesterday's start left the bundled albums in the local table
        String bundledAlbums = WifiListen.albumConf;
        List<T_Album> albums = JsonEntityProductFactory.getAlbumProduct().getEntityList(bundledAlbums);
        DaoProductFactory.getAlbumProduct().insterList(albums);
        SharedPreferencesManager.getSharedPreferenceTool()
                .put(BUSINESS + "ResourceAlbumBusinessupdate", System.currentTimeMillis() - 25 * HOUR);
        // today the server has a new album; its track file fails
        WifiListen.albumConf = bundledAlbums.replaceFirst("\\[", "[{\"Falbum_id\":103,\"Falbum_name\":\"新歌专辑\","
                + "\"Fsinger_all\":\"儿歌\",\"Fother_name\":\"新歌\",\"Falbum_mid\":\"qrmini0103\",\"Fmovie\":0,\"Fupc\":\"1\"},");
        int bundledTracks = JsonEntityProductFactory.getTrackProduct().getEntityList(WifiListen.trackConf).size();
        WifiListen.trackConf = null;
        // the ranking was fetched an hour ago; the server's plays have changed since
        SharedPreferencesManager.getSharedPreferenceTool("PlayRankResourceLoadModel").put("play_pank_value",
                "{\"success\":true,\"data\":{\"array\":[{\"music\":{\"name\":\"两只老虎\",\"trackid\":\"101001\"},\"times\":3}]}}");
        SharedPreferencesManager.getSharedPreferenceTool()
                .put(BUSINESS + "ResourcePlayRankBusinessupdate", System.currentTimeMillis() - HOUR);
        WifiListen.plays.put(101002, 5);

        Activity home = home();
        waitForText(home, "新歌专辑");
        String screen = Screens.describe(home);
        // new albums first, then hot, then plain ones; ranking and recommended at slots 1 and 2
        String[] slots = {"新歌专辑", "排行榜", "推荐歌单", "经典儿歌", "童话故事", "童谣乐园"};
        for (int i = 1; i < slots.length; i++) {
            assertTrue(screen, screen.indexOf(slots[i - 1]) < screen.indexOf(slots[i]));
        }
        assertEquals(albums.size() + 1, DaoProductFactory.getAlbumProduct().getAllList().size());
        // tracks came from the bundled file
        waitFor(() -> DaoProductFactory.getTrackProduct().getAllList().size() == bundledTracks);

        swipeStrip(home, 300, 100);
        swipeStrip(home, 200, 200);
        Activity ranking = next(ListenRankingActivity.class);
        waitForText(ranking, "两只老虎");
        assertTrue(!Screens.describe(ranking).contains("小星星"));
    }
}
