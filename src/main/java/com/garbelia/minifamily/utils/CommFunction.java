/*
 * Static helpers shared across the app. A Context stored by setContext backs the package name, the
 * network check and the toasts, and a lazily created Random backs the random picks. Path helpers
 * join a relative path onto the external storage root, a "mini/" folder under it or a fixed flash
 * root; the SD variants also create that path as a directory. The rest covers file creation and
 * deletion, a recursive file walk reported through FileSearchListener, a check for a fixed set of
 * search words, string and map checks, the current date and bitmap scaling.
 */
package com.garbelia.minifamily.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Toast;

import com.tencent.isux.tonytony.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CommFunction {
	public final static String EMPTY_STRING = "";
	/**
	 * Null until setContext is called. Until then getPackageName returns "", isNetWorkConnected
	 * returns false and the toast methods do nothing.
	 */
	private static Context mContext = null;
	private static Random mRandom = null;
	private static final String Flash_Root = "/mnt/flash/";

	/**
	 * Words isHaving looks for: search, find, open, read, retrieve and query.
	 */
	private static String m_strIngoreWords[] = {  
			"搜索",
			"查找",
			"打开",
			"阅读",
			"检索",
			"查询",
	};
	
	/**
	 * Returns null for null or empty input. The separator is a regular expression for String.split
	 * and defaults to "-", so "." or "|" must be escaped. For example, "a-b" with no separator
	 * gives ["a","b"].
	 */
	public static String[] getSplitWords(String strWords, CharSequence strSplit){
		if(strWords==null || strWords.length()==0) return null;
		StringBuilder	strSp;
		 if (strSplit == null || strSplit.length() <= 0)
			 strSp = new StringBuilder("-");
		 else
			 strSp = new StringBuilder(strSplit);
			
		String sectmp[] = null;
		sectmp = strWords.split(strSp.toString());
		return sectmp;
		
	}
	
	public static String getIngoreItem(int index){
		if (index < 0 || index >= m_strIngoreWords.length) 
			return null;
		return m_strIngoreWords[index];
	}
	
	public static int getIngoreCount(){
		return m_strIngoreWords.length;
	}
	
	/**
	 * True when strSrc contains any of the words as a substring; strSrc must be non-null.
	 */
	public static boolean isHaving(String strSrc) {
		int cnt = getIngoreCount();
		for (int i = 0; i < cnt; i++){
			String tmp = getIngoreItem(i);
			if (tmp == null) continue;
			if (strSrc.indexOf(getIngoreItem(i))>= 0)
				return true;
		}
		return false;
	}
	
	public static void setContext(Context context) {
		mContext = context;
	}

	public static Context getContext() {
		return mContext;
	}

	public static String getPackageName(){
		return mContext != null ? mContext.getPackageName() : "";
	}
	
	/**
	 * 获取SD卡根目录路径
	 * 
	 * @return
	 */
	public static String getSDMountPath() {
		// Null when external storage is not mounted. The trailing "/" lets callers append relative
		// paths directly.
		String strFilePath = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			File sdDir = null;
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
			strFilePath = sdDir.toString() + "/";
		}
		return strFilePath;
	}
	
	public static String getFlashMountPath() {
		return Flash_Root;
	}

	/**
	 * Returns 0 to value-1. value must be positive, or nextInt throws IllegalArgumentException.
	 */
	public static int getRandInt(int value) {
		if (mRandom == null)
			mRandom = new Random();
		return mRandom.nextInt(value);
	}

	/**
	 * searchResult receives each file path, and searchFinish receives each directory path once its
	 * walk is done.
	 */
	public interface FileSearchListener {
		public void searchFinish(String strPath);

		public void searchResult(String strPath);
	}

	/**
	 * 根据文件路径，逐一查找子文件名
	 * 
	 * @param searchListener
	 *            查找结果给调用者
	 * @param strSearchPath
	 *            搜索路径
	 * @param needSubDir
	 *            true 包含子目录，false 不包含目录
	 */
	public static void ListFiles(FileSearchListener searchListener,
			String strSearchPath, boolean needSubDir) {
		// Depth first: searchFinish fires once per visited directory, after its entries, and once
		// for a path that does not exist. With needSubDir false, subdirectories go to searchResult
		// like files. A path naming a file gets only searchFinish, because listFiles returns null
		// for it.
		File f = new File(strSearchPath);

		if (!f.exists()) {
			searchListener.searchFinish(strSearchPath);
		} else {

			File[] file = f.listFiles();

			if (file != null) {
				for (File mFile : f.listFiles()) {
					String strFullName = mFile.getAbsolutePath();

					if (mFile.isDirectory() && needSubDir) {
						ListFiles(searchListener, strFullName, needSubDir);
					} else {
						searchListener.searchResult(strFullName);
					}
				}
			}

			searchListener.searchFinish(strSearchPath);
		}
	}

	/**
	 * 判断网络状态
	 * 
	 * @return
	 */
	public static boolean isNetWorkConnected() {
		// True only when an active network is available and the mobile or Wi-Fi network is
		// connected or connecting; other network types give false.
		if (mContext == null)
			return false;

		ConnectivityManager connectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity == null) {
			return false;
		} else {
			NetworkInfo aNetworkInfo = connectivity.getActiveNetworkInfo();

			if (aNetworkInfo != null && aNetworkInfo.isAvailable()) {
				NetworkInfo.State gprs = NetworkInfo.State.DISCONNECTED;
				NetworkInfo gInfo = connectivity
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (gInfo != null) {
					gprs = gInfo.getState();
				}
				NetworkInfo.State wifi = NetworkInfo.State.DISCONNECTED;
				NetworkInfo wInfo = connectivity
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (wInfo != null) {
					wifi = wInfo.getState();
				}

				if ((gprs == NetworkInfo.State.CONNECTED || gprs == NetworkInfo.State.CONNECTING)
						|| (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING))
					return true;
			} else {
				return false;
			}

			return false;
		}
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param filePath
	 *            绝对路径
	 * @return true 文件存在
	 */
	public static boolean fileIsExists(String filePath) {
		// Also true for a directory.
		if (filePath == null || filePath.trim().length() == 0)
			return false;
		File f = new File(filePath);
		return f.exists();
	}

	/**
	 * 创建文件夹（若目录不存在,则直接创建文件夹）
	 * 
	 * @param mkPath
	 *            目录路径
	 */
	public static void mkDirs(String mkPath) {
		File f = new File(mkPath);

		if (!f.exists()) {
			f.mkdirs();
		}
	}

	/**
	 * 创建文件
	 * 
	 * @param fileName
	 *            文件名（绝对路径）
	 */
	public static boolean createFileName(String fileName) {
		File file = new File(fileName);

		try {
			// True when the path already exists, as a file or a directory, or was just created.
			// False when createNewFile fails or throws, for example when the parent directory is
			// missing.
			if (!file.exists()) {
				return file.createNewFile();
			} else {
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 删除文件
	 * 
	 * @param fileName
	 *            需要删除的文件名（绝对路径）
	 */
	public static boolean removeFile(String fileName) {
		File file = new File(fileName);
		return file.delete();
	}

	/**
	 * 删除文件夹
	 * 
	 * @param dirName
	 *            需要删除的文件夹（绝对路径）
	 */
	public static boolean removeDir(String dirName) {
		// File.delete removes a directory only when it is empty.
		File file = new File(dirName);
		return file.delete();
	}

	/**
	 * 获取SD卡上的完整路径
	 * 
	 * @param strRelative
	 *            相对路径
	 * @return 完整路径
	 */
	public static String getSDAbsolutePath(String strRelative) {
		// One leading "/" is dropped to avoid a double slash, so with mount path M, "/a/b" gives M
		// + "a/b". The whole result is then created as a directory, so only directory paths fit
		// here.
		String strPath = null;
		String sdMount = getSDMountPath();

		if (sdMount != null && strRelative != null) {
			if (strRelative.startsWith("/")) {
				strPath = sdMount + strRelative.substring(1);
			} else {
				strPath = sdMount + strRelative.trim();
			}

			mkDirs(strPath);
		}

		return strPath;
	}
	
	/**
	 * Same joining as getSDAbsolutePath, under "mini/": "/x" gives the mount path + "mini/x".
	 */
	static public String getMiniSDAbsolutePath( String strRelative)
	{
		String strPath = null ;
		String sdMount = getSDMountPath();
		
		if( sdMount != null && strRelative != null )
		{
			if( strRelative.startsWith( "/" ))
			{				
				strPath = sdMount + "mini/" + strRelative.substring( 1 ) ;
			}
			else
			{
				strPath = sdMount + "mini/" + strRelative.trim() ;
			}
			
			mkDirs( strPath );
		}
		
		return strPath ;
	}

	/**
	 * No directory is created here. Flash_Root is constant, so only a null strRelative yields
	 * null.
	 */
	public static String getFlashAbsolutePath(String strRelative) {
		String strPath = null;
		String sdMount = getFlashMountPath();

		if (sdMount != null && strRelative != null) {
			if (strRelative.startsWith("/")) {
				strPath = sdMount + strRelative.substring(1);
			} else {
				strPath = sdMount + strRelative.trim();
			}
		}

		return strPath;
	}
	

	/**
	 * Copies the list into an array and picks one element with getRandObject(String[]).
	 */
	public static String getRandObject(List<String> arrayList) {
		if (arrayList == null || arrayList.size() == 0) {
			return EMPTY_STRING;
		}
		String arrayStr[] = new String[arrayList.size()];
		arrayList.toArray(arrayStr);
		return getRandObject(arrayStr);
	}

	public static String getRandObject(String arrayStr[]) {
		if (arrayStr == null || arrayStr.length == 0) {
			return EMPTY_STRING;
		}

		int arand = 0;
		arand = getRandInt(arrayStr.length);
		return arrayStr[arand];
	}

	public static void delaySleep(int ms){
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Restores the interrupt flag after catching, so callers further up can still see the
			// interrupt.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * mapData must be non-null. A missing key gives "", while a key mapped to null gives null.
	 */
	public static String getMapValues(Map<String, String> mapData, String strKey){
		String strValue = EMPTY_STRING ;
		
		if(mapData.containsKey(strKey)){
			strValue = mapData.get(strKey);
		}
		
		return strValue ;
	}

	/**
	 * Whitespace-only text such as "  " also counts as empty.
	 */
	public static boolean isEmpty(CharSequence strValue) {
		return strValue == null || strValue.toString() == null
				|| strValue.toString().trim().length() == 0;
	}


	public static boolean isNull(CharSequence strValue) {
		return strValue == null || strValue.toString() == null;
	}



	public static void printLow(String strTag, String strInfo){
		Log.w(strTag, strInfo);
	}
	
	public static void showLongToast(String strInfo){
		if(mContext!=null)
			Toast.makeText(mContext, strInfo, Toast.LENGTH_LONG).show();
	}
	
	public static void showShortToast(String strInfo){
		if(mContext!=null)
			Toast.makeText(mContext, strInfo, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 获取当前时间
	 * @param iDateType 指定返回的格式(1.取年   2.取月   3.取日   其他.取年月日)
	 * @return 当前时间字符串
	 */
	public static String getCurDate(int iDateType)
	{	
		String strTime = "";
		Date date = new Date();
		
		// Date's getYear counts from 1900 and getMonth from 0, hence the offsets. Month and day
		// come without zero padding, so day five is "5".
		switch(iDateType){			
		case 1:
		strTime = String.valueOf(date.getYear() + 1900);
			break;
		case 2:
		strTime = String.valueOf(date.getMonth() + 1);
			break;
		case 3:
		strTime = String.valueOf(date.getDate());
		    break;
		default:
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
		    strTime = sDateFormat.format(date);
			break;
		}		
		return strTime;
	}
	
	/**
	 * Scales both axes by the smaller ratio, so the result keeps its aspect ratio and fits in
	 * newWidth x newHeight. For 200x100 into 100x100, the ratios are 0.5 and 1.0, the scale is 0.5
	 * and the result is 100x50.
	 */
	public static Bitmap resizeBitmap(Bitmap mBitmap, int newWidth, int newHeight){
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		float scale = scaleWidth;
		// The height ratio is taken only when the width ratio is larger by more than 1e-6.
		if (scale - scaleHeight > 1e-06)
			scale = scaleHeight;
		
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap resizedBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height,
                matrix, true);
		return resizedBitmap;
		
	}
	
}
