/*
 * Converts design sizes to on-screen sizes by scaling with the ratio of the actual screen to a
 * reference size. The reference width and height are mutable statics, and setDefScreenSize
 * replaces them for every caller. The Context-based scale methods query the window manager on each
 * call and divide the real pixel size by these references.
 */
package com.tencent.qrobotmini.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.isux.tonytony.util.Log;

public class DisplayMetricsUtil {
	public static final String TAG = "DisplayMetricsUtil";
/**
 * Defaults of 720 by 1280 apply until setDefScreenSize is called, and changing them alters every
 * later scale result.
 */
public static  int DEF_SCREEN_WIDTH = 720;
	public static  int DEF_SCREEN_HEIGHT = 1280;
	public static void setDefScreenSize(int w , int h){
		DEF_SCREEN_WIDTH = w;
		DEF_SCREEN_HEIGHT = h;
	}
	public static int getViewSize(int value, float scale) {
		return (int)(value * scale);
	}

	/**
	 * 获取窗体尺寸数据
	 *
	 * @param ctx
	 * 上下文
	 *
	 * @return 包含了窗体属性的DisplayMetrics对象，获取失败时为null
	 */
	private static DisplayMetrics getWindowMetrics(Context ctx) {
		DisplayMetrics metrics = null;
		try {
			metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) ctx
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
		} catch (Exception ex) {
			ex.printStackTrace();
			metrics = null;
		}

		return metrics;
	}

	/**
	 * 获取屏幕宽度
	 *
	 * @param ctx
	 * 上下文
	 * @return 屏幕宽度
	 */
	public static int getScreenWidth(Context ctx) {
		DisplayMetrics m = getWindowMetrics(ctx);
		return (m != null) ? m.widthPixels : 0;
	}

	/**
	 * 获取屏幕高度
	 *
	 * @param ctx
	 * 上下文
	 * @return 屏幕高度
	 */
	public static int getScreenHeight(Context ctx) {
		DisplayMetrics m = getWindowMetrics(ctx);
		return (m != null) ? m.heightPixels : 0;
	}

	/**
	 * 获取屏幕像素点密度
	 */
	public static float getScreenDensity(Context ctx){
		DisplayMetrics m = getWindowMetrics(ctx);
		return (m != null) ? m.density : 0;
	}

	/**
	 * 获取屏幕密度DPI
	 */
	public static float getScreenDensityDip(Context ctx){
		DisplayMetrics m = getWindowMetrics(ctx);
		return (m != null) ? m.densityDpi : 0;
	}
	
	/**
	 * 获取放到依赖于窗宽尺寸的控件的尺寸
	 * @param oldsw
	 * 旧的窗宽屏幕宽度
	 * @param cursw
	 * 现屏幕宽度
	 * @param width
	 * 制作效果图的时候使用的参数值
	 * @return
	 * 对应于当前窗宽尺寸的微件尺寸 
	 */
	public static int getViewWidth(int oldsw, int cursw, int width) {
		return getViewSize(oldsw, cursw, width);
	}
	
	/**
	 * 获取放到依赖于窗高尺寸的控件的尺寸
	 * @param oldsh
	 * 旧的窗高屏幕高度
	 * @param cursh
	 * 现屏幕高度
	 * @param height
	 * 制作效果图的时候使用的参数值
	 * @return
	 * 对应于当前窗高尺寸的微件尺寸 
	 */
	public static int getViewHeight(int oldsh, int cursh, int height) {
		return getViewSize(oldsh, cursh, height);
	}
	
	/**
	 * 获取屏幕放大后的控件尺寸
	 * @param oldss
	 * 旧的屏幕尺寸（宽度或高度）
	 * @param curss
	 * 当前屏幕尺寸（宽度或高度）
	 * @param size
	 * 旧屏幕尺寸下的基础参数
	 * @return
	 * 根据屏幕尺寸变化生成的新的控件尺寸
	 */
	public static int getViewSize(int oldss, int curss, int size) {
		// Example: oldss 720, curss 1080 and size 100 give 1.5 * 100 = 150. The ratio is a float,
		// so oldss 0 gives infinity or NaN, and the int cast then yields Integer.MAX_VALUE or 0.
		return (int) (((float) curss / (float) oldss) * size);
	}


	/**获取屏幕宽度和默认屏幕宽度的差距*/
	public static float getDefWidthScale(Context mContext){
		float width=getScreenWidth(mContext);
		Log.w(TAG , "screen width: "+width);
		// Example: a 1080-pixel-wide screen gives 1080 / 720 = 1.5. When metrics cannot be read,
		// the width is 0 and so is the scale. The screen width is fetched twice, once for the log
		// and once for the result.
		return (float)getScreenWidth(mContext)/(float)DEF_SCREEN_WIDTH;
	}
	/**获取屏幕高度和默认屏幕高度的差距*/
	public static float getDefHeightScale(Context mContext){
		float height=getScreenHeight(mContext);
		Log.w(TAG , "screen height: "+height);
		return (float)getScreenHeight(mContext)/(float)DEF_SCREEN_HEIGHT;
	}


	/**获取默认界面适配时的真实分辨率大小*/
	public static int getScaleSize(float scale , int size){
		return (int)(scale*size);
	}
	public static int getWScaleSize(Context  mConext, int size){
		return (int)(getDefWidthScale(mConext)*(float)size);
	}
	public static int getHScaleSize(Context  mConext, int size){
		return (int)(getDefHeightScale(mConext)*(float)size);
	}
	/**
	 * Scales the given entity in place and returns the same object, so the caller's SizeEntity is
	 * changed. Width and height use separate scales, which differ when the screen's aspect differs
	 * from the reference.
	 */
	public static SizeEntity getScaleSize(Context mContext , SizeEntity se){
		se.width=(int)((float)se.width*getDefWidthScale(mContext));
		se.height=(int)((float)se.height*getDefHeightScale(mContext));
		return se;
	}

	/**大小实体类*/
	public static class SizeEntity{
		/**宽度*/
		public int width;
		/**高度*/
		public int height;
		public SizeEntity(int w , int h){
			width=w;
			height=h;
		}

	}
}
