// Stand-in for the app-store update SDK (com.tencent.apkupdate): what the store knows about one package's update.
package com.tencent.apkupdate.logic.data;

public class ApkUpdateDetail {
	/** 0 no update, 1 full apk, 4 patch */
	public int updatemethod;
	public String url;
	public int newapksize;
	public int patchsize;
}
