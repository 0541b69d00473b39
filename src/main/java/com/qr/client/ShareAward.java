/*
 * Holds one share entry as values fixed by the constructor; the stamp string is turned into a Date
 * by MyDate.formatStamp at construction, and the getters return the stored fields unchanged.
 */
package com.qr.client;

import com.garbelia.minifamily.utils.MyDate;

import java.util.Date;

public class ShareAward {
	
	private String shareTitle = "";
	private int shareType = 0;
	private String shareContent = "";
	private String shareURL = "";
	private String shareH5 = "";
	private Date shareDate= null;
	private String comment = "";
	/**
	 * Arguments are stored as given, without null checks, so a null title comes back null from
	 * getTitle.
	 */
	public ShareAward(int nType,String strTitle,String strContent,String strURL,String strH5,String strStampDate,String strComment){
		shareTitle = strTitle;
		shareContent = strContent;
		shareType = nType;
		shareURL = strURL;
		shareDate = MyDate.formatStamp(strStampDate);
		comment = strComment;
		shareH5 = strH5;
	} 
	
	public String getTitle(){
		return shareTitle;
	}
	public int getType(){
		return shareType;
	}
	public String getContent(){
		return shareContent;
	}
	public String getComment(){
		return comment;
	}
	public String getURL(){
		return shareURL;
	}
	public String getH5URL(){
		return shareH5;
	}
	public Date getShareDate(){
		return shareDate;
	}
	
}
