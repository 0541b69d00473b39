/*
 * Walks the listen screens from home to category, album and album info. Before the launch, an
 * album and its single track are added to the server catalogue in BtListen. This lets the start's
 * refresh bring them into the local catalogue. The screens' texts are read with Screens.describe,
 * and BtHome.await polls them for up to 20 s because lists fill asynchronously.
 */
package com.tencent.qrobotmini.activity.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import appserver.BtListen;

import com.google.gson.JsonParser;
import com.tencent.qrobotmini.activity.AlbumActivity;
import com.tencent.qrobotmini.activity.AlbumInfoActivity;
import com.tencent.qrobotmini.activity.CategoryActivity;
import com.tencent.qrobotmini.activity.HomeActivity;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Listen home → category (its albums and all its songs) → album → album info, from the local
 * catalogue, which the start refreshes from the server's catalogue files.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryAlbumTest {

    @Test
    public void categoryListsAlbumsAndSongsAlbumOpensItsTracksAndInfo() {
        // the server's catalogue has an album that the bundled one lacks
        BtListen.albums.add(JsonParser.parseString("{\"Falbum_id\":103,\"Falbum_name\":\"新儿歌\",\"Flanguage\":0,"
                + "\"Falbum_desc\":\"\",\"Fsinger_all\":\"儿歌\",\"Fother_name\":\"新歌\",\"Fpublic_time\":\"2015-10-01\","
                + "\"Falbum_mid\":\"qrmini0103\",\"Fmovie\":0,\"Fupc\":\"0\",\"Fcompany_name\":\"\"}"));
        // The track's Falbum_id of 103 ties it to the added album, so that album counts one song.
        BtListen.tracks.add(JsonParser.parseString("{\"Ftrack_id\":103001,\"Ftrack_name\":\"新的歌\",\"Falbum_id\":103,"
                + "\"Fsize\":960000,\"Fduration\":60,\"Fsinger_name\":\"小小Q\",\"Fsinger_all\":\"儿歌\",\"Flanguage\":0,"
                + "\"Findex\":1,\"Ftrack_mid\":\"qrmini103001\",\"Fmedia_mid\":\"qrmini103001\",\"Flyric\":0,\"Fmusic_author\":\"\",\"Fword_author\":\"\"}"));
        HomeActivity home = BtHome.open(false);
        BtHome.idle(1000);
        home.findViewById(R.id.index_song).performClick();
        Activity category = BtHome.next(0);
        assertTrue(category instanceof CategoryActivity);
        // The row text joins the album name with its other name and song count. Waiting for it
        // shows that the refresh has been applied.
        String albums = BtHome.await(category, "新儿歌, 新歌共1首");
        assertTrue(albums, albums.contains("儿歌") && albums.contains("经典儿歌") && albums.contains("童谣乐园")
                && albums.contains("新儿歌, 新歌共1首"));
        // 三字经 is an album that the category page must not list.
        assertTrue(albums, !albums.contains("三字经"));

        ((ViewPager) category.findViewById(R.id.vPager)).setCurrentItem(1);
        // The second page of the pager lists every song of the category.
        String songs = BtHome.await(category, "两只老虎");
        assertTrue(songs, songs.contains("两只老虎"));

        ((ViewPager) category.findViewById(R.id.vPager)).setCurrentItem(0);
        // After switching back to the albums page, the test idles so the page is shown.
        // BtHome.list only accepts a shown ListView.
        BtHome.idle(500);
        BtHome.tapRow(category, "经典儿歌");
        Activity album = BtHome.next(0);
        assertTrue(album instanceof AlbumActivity);
        String tracks = BtHome.await(album, "经典儿歌", "两只老虎");
        assertTrue(tracks, tracks.contains("经典儿歌") && tracks.contains("两只老虎"));

        // The album's cover opens the info screen, which shows the album description.
        album.findViewById(R.id.activity_album_cover).performClick();
        Activity info = BtHome.next(0);
        assertTrue(info instanceof AlbumInfoActivity);
        String about = Screens.describe(info);
        assertTrue(about, about.contains("孩子们最爱唱的经典儿歌。"));
    }
}
