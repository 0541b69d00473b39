// Stand-in for the QQ Music SDK: a song, known by its type and id. Its stream URLs lie on the
// audio host that UrlPlayer plays from, named after the id.
package com.tencent.miniqqmusic.basic.pojo;

import com.tencent.miniqqmusic.basic.audio.UrlPlayer;

public class SongInfo {

    private final int mType;
    private final long mId;
    private String mFilePath;

    public SongInfo(int type, long id) {
        mType = type;
        mId = id;
    }

    public long getId() {
        return mId;
    }

    public int getType() {
        return mType;
    }

    /** No mid is known from an id alone, so songs are fetched by id. */
    public String getMid() {
        return null;
    }

    public boolean isMidValidate() {
        return false;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public String getWifiUrl() {
        return UrlPlayer.AUDIO_URL + "C100" + mId + ".m4a?fromtag=42";
    }

    public String getWapLowRateUrl() {
        return getWifiUrl();
    }
}
