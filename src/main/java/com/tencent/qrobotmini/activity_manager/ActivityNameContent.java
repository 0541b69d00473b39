/*
 * Holds string keys naming the home and album activities.
 */
package com.tencent.qrobotmini.activity_manager;

public class ActivityNameContent {
	
	public static final String HOME_ACITITY_FLAG = "HomeActivity";
	public static final String ALBUM_ACTIVITY_FLAG = "AlbumActivity";
	
}
