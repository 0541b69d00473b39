/*
 * Holds one device's level and scoring state as a plain data holder: level, accumulated times,
 * active days, current points, the points and seconds needed for the next level, rankings, a count
 * limit and two loosely typed lists of maps. Each field is read and written only through its
 * getter and setter. No method computes or checks anything, so keeping point, nextLevelPoint and
 * levelPercent consistent is up to callers.
 */
package com.qr.client;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.sqlite.Id;

public class OfLevelInfo {
	/**
	 * afinal's Id annotation marks _id as the row key for its SQLite mapping. No getter or setter
	 * in this class exposes it.
	 */
	@Id
	private int _id;
	private String deviceId;
	private int level;// 等级
	private long onlineTime;// 在线奖励
	private long storyTime;// 趣味讲故事
	private long days; // 活跃奖励 (天数)
	private long nextLevelPoint;// 下一等级所需分数
	private long nextLevelNeedSeconds;// 下一等级所需时间
	private long point;// 当前所得分数
	private int lastweekrank;// 学霸榜
	private int rank;// 我的排名
	private int robCount;// 抢答次数限制
	/**
	 * Stored as a String, not a number. No code here derives it from point or nextLevelPoint.
	 */
	private String levelPercent;
	/**
	 * Untyped rows: the keys and value types in each map are decided by whoever fills the list,
	 * and nothing here checks them.
	 */
	private List<Map<String, Object>> lstUsedCount;
	private List<Map<String, Object>> lstTimeline;

	public String getLevelPercent() {
		return levelPercent;
	}
	
	public void setLevelPercent(String levelPercent){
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

	public void setLstTimeline(List<Map<String, Object>> lstTimeline) {
		this.lstTimeline = lstTimeline;
	}

	public OfLevelInfo() {
	}

	/**
	 * Leaves every numeric field at 0 and every other reference field, including both lists, at
	 * null.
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

	public void setPoint(long mPoint) {
		this.point = mPoint;
	}

	public long getPoint() {
		return this.point;
	}

	/**
	 * This accessor pair uses the name LastWeekRank, while the field is spelled lastweekrank.
	 */
	public void setLastWeekRank(int rank) {
		this.lastweekrank = rank;
	}

	public int getLastWeekRank() {
		return this.lastweekrank;
	}

	public void setNextLevelPoint(long point) {
		this.nextLevelPoint = point;
	}

	public void setNextLevelNeedSeconds(long seconds) {
		this.nextLevelNeedSeconds = seconds;
	}

	public long getNextLevelNeedSeconds() {
		return this.nextLevelNeedSeconds;
	}

	/**
	 * Callers must use this exact spelling, which differs in case from setNextLevelPoint.
	 */
	public long getnextLevelPoint() {
		return this.nextLevelPoint;
	}

	public void setRobCount(int count) {
		this.robCount = count;
	}

	public int getRobCount() {
		return this.robCount;
	}

}
