/*
 * Holds level statistics for one device as a mutable bean: counters that start at zero, a rank, a
 * level percentage kept as text, and two lists of string-keyed maps for usage counts and a
 * timeline. Each field has a plain getter and setter with no checks. The lists are stored and
 * returned as the same references, so a change made through either side is seen by both.
 */
package com.garbelia.wificlient;

import java.util.List;
import java.util.Map;

public class OfLevelInfo {

    private String    deviceId;
    private int       level       = 0;
    private long      days        = 0;
    private long      onlineTime  = 0;
    private long      storyTime   = 0;
    private int       rank        = 0;
    private List<Map<String, Object>> lstUsedCount;
    private List<Map<String, Object>> lstTimeline;
    /**
     * Null until set, because it has no initializer.
     */
    private String levelPercent;

    public String getLevelPercent() {
        return levelPercent;
    }

    public void setLevelPercent(String levelPercent) {
        this.levelPercent = levelPercent;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public long getStoryTime() {
        return storyTime;
    }

    public void setStoryTime(long storyTime) {
        this.storyTime = storyTime;
    }

    public List<Map<String, Object>> getLstUsedCount() {
        return lstUsedCount;
    }

    public void setLstUsedCount(List<Map<String, Object>> lstUsedCount) {
        this.lstUsedCount = lstUsedCount;
    }

    public List<Map<String, Object>> getLstTimeline() {
        return lstTimeline;
    }

    public void setLstTimeline(List<Map<String, Object>> mLstTimeline) {
        this.lstTimeline = mLstTimeline;
    }

    public OfLevelInfo() {
    }

    /**
     * Only deviceId is set here; the numbers stay zero, and the lists and levelPercent stay null.
     */
    public OfLevelInfo(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public long getDays() {
        return days;
    }

    public void setDays(long days) {
        this.days = days;
    }



}
