/*
 * Plain holder for one share row, with boxed fields so any of them can be null until set; the
 * qRobotId accessors read and write the garbeLiaId field.
 */
package com.tencent.qrobotmini.push;

public class ShareMessage {
	
	private Integer id;
	private String qqNumber;
	private Integer level;
	private String garbeLiaId;
	private String shareDate;
	private Integer isShare;
	
	public Integer getId() {
		return id;
	}


	public void setId(Integer id) {
		this.id = id;
	}


	public String getQqNumber() {
		return qqNumber;
	}


	public void setQqNumber(String qqNumber) {
		this.qqNumber = qqNumber;
	}


	/**
	 * ShareDAO.update unboxes this into an int, so a null level throws there.
	 */
	public Integer getLevel() {
		return level;
	}


	public void setLevel(Integer level) {
		this.level = level;
	}


	public String getqRobotId() {
		return garbeLiaId;
	}


	public void setqRobotId(String garbeLiaId) {
		this.garbeLiaId = garbeLiaId;
	}


	public String getShareDate() {
		return shareDate;
	}


	public void setShareDate(String shareDate) {
		this.shareDate = shareDate;
	}


	public Integer getIsShare() {
		return isShare;
	}
	
	public void setIsShare(Integer isShare){
		this.isShare = isShare;
	}
	

}
