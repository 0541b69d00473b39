/*
 * Contract for storing primitive and string values under keys in a named preferences file, with a
 * caller default returned for missing keys, plus clearing that file or the default file.
 */
package com.tencent.qrobotmini.model.support.sharedpreference;

/**
 * 这里只是处理基本数据类型，不支持实体类（或序列化的对象）存放
 */
public interface ISharedPreferencesTool {
	
	final String DEFUALT_FILE_NAME = "data_shared_preference";
	
	void put(String key, String value);
	
	void put(String key, int value);
	
	void put(String key, boolean value);
	
	void put(String key, long value);
	
	void put(String key, float value);
	
	String get(String key, String defVal);
	
	int get(String key, int defVal);
	
	boolean get(String key, boolean defVal);
	
	long get(String key, long defVal);
	
	float get(String key, float defVal);
	
	void clearCurrentFile();
	
	void clearDefualt();
}
