package com.tencent.qrobotmini.module.listen.model.download;

import java.util.ArrayList;

/**
 * 添加下载
 */
public interface IAddDownloadHandler {

    /**
     * Downloads these tracks to where the download setting points: the robot's card, the phone,
     * or both.
     */
    void startDownTrack(ArrayList<Integer> trackIds);
}
