/*
 * Lazily creates one shared registry that maps string keys to activities, which callers add, look
 * up, test and remove by key.
 */
package com.tencent.qrobotmini.activity_manager;

import android.app.Activity;

import java.util.concurrent.ConcurrentHashMap;

/** Keeps named references to live activities. */
public class ActivityManagers {
	
	public static ActivityManagers instance;
	/**
	 * ConcurrentHashMap rejects null keys and values, so addActivity needs both to be non-null.
	 */
	public static ConcurrentHashMap<String,Activity> mSaveActivityMap;
	
	public static ActivityManagers getInstance(){
		if(instance==null)instance= new ActivityManagers();
		return instance;
	}
	
	public ActivityManagers() {
		mSaveActivityMap=new ConcurrentHashMap<String,Activity>();
	}
	
	public void addActivity(String key,Activity act){
		mSaveActivityMap.put(key, act);
	}
	public void removeActivity(String key){
		mSaveActivityMap.remove(key);
	}
	
	public Activity getActivity(String key){
		return mSaveActivityMap.get(key);
	}
	
	public boolean isExists(String key){
		return mSaveActivityMap.get(key)!=null;
	}
	
}
