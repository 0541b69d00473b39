/*
 * Level and usage statistics for one user: the level, a progress percentage kept as a string,
 * points, durations held as long values, rank figures and an array of name/used pairs.
 */
package com.tencent.qrobotmini.model.support.server.http.response_bean;

// 等级信息
@SuppressWarnings("InnerClassFieldHidesOuterClassField")
public class ResponseLevelInfoBean {
	public int level;   //等级
	public String levelpercent;//	升级进度百分比
	public int nextLevelNeedSeconds; //距离下一等级所需的秒数
	public int point;//积分
	public long onlinetime;//在线时长
	public long storytime;//	故事时长(s)
	public int rank;	//微信等级排名
	public int lastweekrank;	//上周排名
	public String birthday;//出生日期
	public int nextLevelPoint; //	升级到下一等级所需要的点数
	public int robCount;
	/**
	 * Elements are LearningCircumstance rather than UsedCount, although both classes declare the
	 * same name and used fields.
	 */
	public LearningCircumstance usedCount[];
	
	public static class UsedCount{
		public String name;
		public int used;
	}

    public static class LearningCircumstance{
        public String name;
        public int used;
    }

}
