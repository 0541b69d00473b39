/*
 * Reads screen size and density from the default display and scales sizes designed for a reference
 * screen to the current screen. The reference is DEF_SCREEN_WIDTH by DEF_SCREEN_HEIGHT, 720x1280
 * until setDefScreenSize changes it. A scale is the current pixel size divided by that reference,
 * and scaled sizes are truncated to int. When the display cannot be read, the getters return 0, so
 * every scale and size derived from them is also 0.
 */
package com.tencent.qrobotmini.base.view.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.isux.tonytony.util.Log;

public class DisplayMetricsUtil
{
    public static final String TAG = "DisplayMetricsUtil";

    /** 默认手机分辨率宽 */
    public static int DEF_SCREEN_WIDTH = 720;
    /** 默认手机分辨率高 */
    public static int DEF_SCREEN_HEIGHT = 1280;

    /**
     * The fields are static, so the new reference size affects every later getDefWidthScale and
     * getDefHeightScale call.
     */
    public static void setDefScreenSize(int defWidth, int defHeight)
    {
        DEF_SCREEN_WIDTH = defWidth;
        DEF_SCREEN_HEIGHT = defHeight;
    }

    /**
     * Truncates toward zero: 100 * 1.5f gives 150, and 33 * 1.5f gives 49, since 49.5 is cut.
     */
    public static int getViewSize(int defSize, float scale)
    {
        return (int) (defSize * scale);
    }

    /**
     * Returns null instead of throwing when the window service or display cannot be read; each
     * public getter turns that null into 0.
     */
    private static DisplayMetrics getWindowMetrics(Context context)
    {
        DisplayMetrics metric = null;
        try
        {
            metric = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metric);

        } catch (Exception ex)
        {
            ex.printStackTrace();
            metric = null;
        }

        return metric;
    }

    /**
     * 获取屏幕宽度
     * 
     * @param context
     *            上下文对象 使用getApplicationContext即可
     * @return
     */
    public static int getScreenWidth(Context context)
    {
        DisplayMetrics metric = getWindowMetrics(context);
        return metric != null ? metric.widthPixels : 0;
    }

    /**
     * 获取屏幕高度
     * 
     * @param context
     *            上下文对象 使用getApplicationContext即可
     * @return
     */
    public static int getScreenHeight(Context context)
    {
        DisplayMetrics metric = getWindowMetrics(context);
        return metric != null ? metric.heightPixels : 0;
    }

    /**
     * 获取屏幕密度
     * 
     * @param context
     *            上下文对象 使用getApplicationContext即可
     * @return
     */
    public static float getScreenDensity(Context context)
    {
        DisplayMetrics metric = getWindowMetrics(context);
        return metric != null ? metric.density : 0;
    }

    /**
     * 获取屏幕密度DPI
     * 
     * @param context
     *            上下文对象 使用getApplicationContext即可
     * @return
     */
    public static float getScreenDensityDip(Context context)
    {
        DisplayMetrics metric = getWindowMetrics(context);
        // densityDpi is an int (for example 320) and is widened to float here.
        return metric != null ? metric.densityDpi : 0;
    }

    /**
     * 获取界面在当前手机分辨率下的宽度
     * 
     * @param defScreenW
     *            界面默认分辨的宽度
     * @param curScreenW
     *            当前分辨率的宽度:DisplayMetricsUtil.getScreenWidth(Context)
     * @param w
     *            界面在原默认分辨率下的宽度
     * 
     * @return
     */
    public static int getViewWidth(int defScreenW, int curScreenW, int w)
    {
        return getViewSize(defScreenW, curScreenW, w);
    }

    /**
     * 获取界面在当前手机分辨率下的高度
     * 
     * @param defScreenH
     *            界面默认分辨的高度
     * @param curScreenH
     *            当前分辨率的高度:DisplayMetricsUtil.getScreenHeight(Context)
     * @param h
     *            界面在原默认分辨率下的高度
     * 
     * @return
     */
    public static int getViewHeight(int defScreenH, int curScreenH, int h)
    {
        return getViewSize(defScreenH, curScreenH, h);
    }

    /**
     * 获取界面在当前手机分辨率下的尺寸
     * 
     * @param defScreenS
     *            界面默认分辨的宽或高度
     * @param curScreenS
     *            当前分辨率的宽或高度:DisplayMetricsUtil.getScreenWidth(Context)
     * @param s
     *            界面在原默认分辨率下的宽或高度
     * 
     * @return
     */
    public static int getViewSize(int defScreenS, int curScreenS, int s)
    {
        // Dividing as float keeps the fraction of the ratio. For arguments 720, 1080 and 100 the
        // result is 1.5 * 100 = 150, where int division would give 1 * 100. A defScreenS of 0
        // gives Infinity, which casts to Integer.MAX_VALUE, or NaN when s is also 0, which casts
        // to 0.
        return (int) (((float) curScreenS / defScreenS) * s);
    }

    public static float getDefWidthScale(Context context)
    {
        // The width is read once for the log and again for the result, so the display is queried
        // twice.
        float s = DisplayMetricsUtil.getScreenWidth(context);
        Log.w(TAG, "screen width: " + s);

        // For example, a 1080-pixel-wide screen with the default 720 gives 1.5; a failed read
        // gives 0.
        return (float) DisplayMetricsUtil.getScreenWidth(context) / DisplayMetricsUtil.DEF_SCREEN_WIDTH;
    }

    public static float getDefHeightScale(Context context)
    {
        float s = DisplayMetricsUtil.getScreenHeight(context);
        Log.w(TAG, "screen height: " + s);

        return (float) DisplayMetricsUtil.getScreenHeight(context) / DisplayMetricsUtil.DEF_SCREEN_HEIGHT;
    }

    /**
     * Same truncation as getViewSize(int, float), with the arguments in the opposite order.
     */
    public static int getScaleSize(float scale, int oldSize)
    {
        return (int) (oldSize * scale);
    }

    /**
     * 当前手机分辨宽度的缩放大小
     * 
     * @param context
     * @param oldW
     * @return
     */
    public static int getWScaleSize(Context context, int oldW)
    {
        return getScaleSize(DisplayMetricsUtil.getDefWidthScale(context), oldW);
    }

    /**
     * 当前手机分辨率高度的缩放大小
     * 
     * @param context
     * @param oldH
     * @return
     */
    public static int getHScaleSize(Context context, int oldH)
    {
        return getScaleSize(DisplayMetricsUtil.getDefHeightScale(context), oldH);
    }

    public static SizeEntity getScaleSize(Context context, SizeEntity oldSizeEntity)
    {
        // Overwrites the passed object and returns it. Each axis uses its own ratio, so 200x100 on
        // a 1080x1920 screen becomes 300x150.
        oldSizeEntity.width = (int) (oldSizeEntity.width * DisplayMetricsUtil.getDefWidthScale(context));
        oldSizeEntity.height = (int) (oldSizeEntity.height * DisplayMetricsUtil.getDefHeightScale(context));
        return oldSizeEntity;
    }

    /**
     * Mutable width and height pair, changed in place by getScaleSize(Context, SizeEntity).
     */
    public static class SizeEntity
    {
        public int width;
        public int height;

        public SizeEntity(int w, int h)
        {
            width = w;
            height = h;
        }
    }
}
