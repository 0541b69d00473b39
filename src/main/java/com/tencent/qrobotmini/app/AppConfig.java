/*
 * Holds process-wide application identity read once at startup: package name, version code, a
 * version name split into version and build number, a channel id from a bundled asset, and a
 * composed QUA string. init must run before the getters are relied on, since until then the fields
 * hold 0, null or their initial defaults. Each init step fills static fields that later steps
 * read, so the order of calls inside init matters.
 */
package com.tencent.qrobotmini.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.qrobotmini.utils.LogUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 程序配置
 * 
 * 
 */
public class AppConfig {
	//------------------------------------------------------------------------------------
	/** 默认QQ号useraccount */
	public static final int APP_ID = 0;

	//------------------------------------------------------------------------------------
	/** 应用程序包名 */
	private static String packageName = null;
	
	/** 应用程序VersionCode */
	private static int versionCode = 0;
	
	/** 应用程序VersionName */
	private static String versionName = null;

	/** 应用程序的内部编号 **/
	private static String builderNumber = null;

	/** 应用程序的渠道号 **/
	private static String channelId_vertype = "TED";

	/** 应用程序的UA Head **/
	private static String QUA = "";
	private static String RELEASE_VERSION = "";
	
	
	/**
	 * 初始化应用程序
	 * 
	 */
	public static void init(final Context context) {
		// Set first because both version steps look up package info by this name; initQUA runs
		// last as it joins the values the other steps produce.
		packageName = context.getPackageName();
		
		initVersinCode(context);
		initVersinName(context);
		initChannelId(context);
        initQUA();
	}
	
	
	/**
	 * 初始化VersinCode
	 * 
	 * @param context
	 */
	private static void initVersinCode(final Context context) {
		try {
			// If the package is not found the exception is swallowed and versionCode stays 0.
			PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {}
	}
	
	
	/**
	 * 初始化VersinName
	 * 
	 * @param context
	 */
	private static void initVersinName(final Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
			String vContent = pi.versionName;

			int pos = vContent.lastIndexOf('.');
			versionName = vContent.substring(0, pos);
			builderNumber = vContent.substring(pos + 1, vContent.length());
		} catch (Exception e) {
			LogUtility.e("QzoneAppConfig get versiongName", e.getMessage(), e);
		}
	}

	/**
	 * 初始化
	 * @param context
	 */
	private static void initChannelId(final Context context) {
		// 采用读取qua.ini 文件来做渠道控制
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open("qua.ini")));
			if (in != null)
			{
				try {
					while (true)
					{
						String line = in.readLine();
						if (line != null)
						{
							// Takes the first line longer than one character that contains qua=,
							// but always cuts four characters from the line start, so qua=ABC
							// yields ABC.
							if (line.length() > 1 && line.indexOf("qua=")>=0)
							{
								channelId_vertype = line.substring("qua=".length()).trim();
								break ;
							}
						}
						else{
							break ;
						}
					}
				} catch (Exception e) {
					LogUtility.e("QzoneAppConfig get channelId_vertype", e.getMessage(), e);
				}
			}
		}catch (IOException e) {
		}finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}
		}
		
		// A missing asset keeps the initial TED value; this fallback is reached when the file
		// gives an empty value, such as a line of only qua= and spaces.
		if (channelId_vertype == null || channelId_vertype.length() <= 0){
			// 取打包默认渠道
			channelId_vertype = String.valueOf("RDM_T");
		}
	}

	private static void initQUA() {
		// With the example above and channel TED this yields V1_AND_QMINI_1.2.3_456_TED; the
		// release version gets an _RDM suffix only for channels starting with RDM.
		QUA = "V1_AND_QMINI_" + versionName + "_" + builderNumber + "_" + channelId_vertype;
        RELEASE_VERSION = "AND_QMINI_" + versionName;
        if (channelId_vertype.startsWith("RDM")) {
            RELEASE_VERSION = RELEASE_VERSION + "_RDM";
        }
	}

	public static String getPackageName(){
		return packageName;
	}

	public static int getVersionCode() {
		return versionCode;
	}
	
	public static String getVersionName() {
		return versionName;
	}

	public static String getBuildNumber(){
		return builderNumber;
	}

	public static String getQUA(){
		return QUA;
	}
	
	public static String getChannelId(){
		return channelId_vertype;
	}

	public static String getDeviceInfo()
	{
		return null;
	}
}
