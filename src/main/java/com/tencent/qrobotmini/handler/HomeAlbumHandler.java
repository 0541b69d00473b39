/*
 * Chooses a picture for the current calendar month. getMonth turns Calendar's zero-based month
 * into 1 to 12, and getMonthImageId maps that number through the month constants to one of twelve
 * ranking_year drawables. A single instance is made on the first getInstance call and reused after
 * that.
 */
package com.tencent.qrobotmini.handler;

import android.content.res.Resources;

import com.tencent.qrobotmini.buletooth.R;

import java.util.Calendar;

/***
 * 首页专辑功能
 */
public class HomeAlbumHandler {

    private static final String TAG = "HomeAlbumHandler";

    /**
     * Set by the first getInstance call and returned unchanged by every later call.
     */
    private static HomeAlbumHandler instance;

    /**
     * 1月份
     */
    private static final int MONTH_TYPE_JANUARY = 1;
    /** 2月份 */
    private static final int MONTH_TYPE_FEBRUARY = 2;
    /** 3月份 */
    private static final int MONTH_TYPE_MARCH = 3;
    /** 4月份 */
    private static final int MONTH_TYPE_APRIL = 4;
    /** 5月份 */
    private static final int MONTH_TYPE_MAY = 5;
    /** 6月份 */
    private static final int MONTH_TYPE_JUNE = 6;
    /** 7月份 */
    private static final int MONTH_TYPE_JULY = 7;
    /** 8月份 */
    private static final int MONTH_TYPE_AUGUST = 8;
    /** 9月份 */
    private static final int MONTH_TYPE_SEPTEMBER = 9;
    /** 10月份 */
    private static final int MONTH_TYPE_OCTOBER = 10;
    /** 11月份 */
    private static final int MONTH_TYPE_NOVEMBER = 11;
    /** 12月份 */
    private static final int MONTH_TYPE_DECEMBER = 12;

    public static HomeAlbumHandler getInstance(){
        if(instance == null){
            instance = new HomeAlbumHandler();
        }
        return instance;
    }

    /**
     * 获取当前月份对应的图片资源Id
     * @param res 资源
     * @return 图片资源Id,未匹配时为0
     */
    public int getMonthImageId(Resources res) {
        // Stays 0 if no month matches; the res parameter is not read.
        int imageId = 0;
        int month =  getMonth();
        if (month == MONTH_TYPE_JANUARY) {
            imageId = R.drawable.ranking_year_1;
        } else if (month == MONTH_TYPE_FEBRUARY) {
            imageId = R.drawable.ranking_year_2;
        } else if (month == MONTH_TYPE_MARCH) {
            imageId = R.drawable.ranking_year_3;
        } else if (month == MONTH_TYPE_APRIL) {
            imageId = R.drawable.ranking_year_4;
        } else if (month == MONTH_TYPE_MAY) {
            imageId = R.drawable.ranking_year_5;
        } else if (month == MONTH_TYPE_JUNE) {
            imageId = R.drawable.ranking_year_6;
        } else if (month == MONTH_TYPE_JULY) {
            imageId = R.drawable.ranking_year_7;
        } else if (month == MONTH_TYPE_AUGUST) {
            imageId = R.drawable.ranking_year_8;
        } else if (month == MONTH_TYPE_SEPTEMBER) {
            imageId = R.drawable.ranking_year_9;
        } else if (month == MONTH_TYPE_OCTOBER) {
            imageId = R.drawable.ranking_year_10;
        } else if (month == MONTH_TYPE_NOVEMBER) {
            imageId = R.drawable.ranking_year_11;
        } else if (month == MONTH_TYPE_DECEMBER) {
            imageId = R.drawable.ranking_year_12;
        }
        return imageId;
    }

    /**
     * Calendar.MONTH counts from 0 for January, hence the +1: in March the field is 2, this
     * returns 3, and getMonthImageId picks ranking_year_3. Calendar.getInstance uses the device's
     * default time zone and locale.
     */
    public int getMonth() {
        // 获取当前月份
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        return month;
    }

}
