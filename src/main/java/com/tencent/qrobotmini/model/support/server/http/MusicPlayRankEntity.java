package com.tencent.qrobotmini.model.support.server.http;

/**
 * 排行榜中的一首歌曲, 即 queryPlayRank 返回的 music 对象
 *
 * Gson fills name and trackid from the server; playCount is copied from the entry's times.
 */
public class MusicPlayRankEntity {

    private String name;
    private String trackid;
    private int playCount;

    public String getName() {
        return name;
    }

    public String getTrackid() {
        return trackid;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }
}
