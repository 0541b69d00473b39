/*
 * Stores splash records in the splash table through one shared instance that owns a
 * SplashDBOpenHelper, whose schema version is the app's version code. Each operation opens the
 * database, runs one statement and closes it in finally, and failures are printed rather than
 * thrown. getUnShowSplash builds on findAll to pick a record not yet shown. update matches rows by
 * id, so it needs the ids that find and findAll fill in from the table.
 */
package com.tencent.qrobotmini.push;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

public class SplashDAO {
	
	private SplashDBOpenHelper mSplashDbOpenHelper;
	private static SplashDAO instance;

	/**
	 * Opening and closing a writable database here makes onCreate or onUpgrade, including the
	 * receive_date migration, run as soon as the instance is built.
	 */
	private SplashDAO(Context ctx){
		
		int versionCode = getVersionCode(ctx);
		mSplashDbOpenHelper = new SplashDBOpenHelper(ctx,versionCode);
		mSplashDbOpenHelper.getWritableDatabase().close();
		
	}
	
	public int getVersionCode(Context context) {

	    int versionCode = 0;
	    try {
	        PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        versionCode = pi.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    return versionCode;
	}
	
	/**
	 * Lazy creation under a lock; later calls ignore their context and return the first instance.
	 */
	public synchronized static SplashDAO getInstance(Context ctx){
		
		if(instance == null){
			instance = new SplashDAO(ctx);
		}
		
		return instance;
	}
	
	/**
	 * 保存数据 
	 */
	public void save(SplashMessage splashMessage){
		
		SQLiteDatabase db = null;
		try{
			db = mSplashDbOpenHelper.getWritableDatabase();
			ContentValues values = getContentValues(splashMessage);
			db.insert("splash", null, values);
		}catch(SQLiteException e){
			e.printStackTrace();
		}finally{
			if(db != null) db.close();
		}
		
	}
	

	/**
	 * id is left out so each insert gets a fresh autoincrement value, and SQLite stores the
	 * boolean isShown as 1 or 0.
	 */
	private ContentValues getContentValues(SplashMessage splashMessage) {
		
        ContentValues values = new ContentValues();
        values.put("urlHaveGarbelia", splashMessage.getUrlHaveGarbelia());
        values.put("urlHaveNotGarbelia", splashMessage.getUrlHaveNotGarbelia());
        values.put("urlBuyRobot", splashMessage.getUrlBuyRobot());
        values.put("splashWebViewTitle",splashMessage.getSplashWebViewTitle());
        values.put("isShown", splashMessage.isShown());
        values.put("receive_date",splashMessage.getReceive_date());
		return values;
	}

	
	/**
	 * 删除数据 
	 */
	public void delete(Integer _id){
		
		SQLiteDatabase db = null;
		try{
			db = mSplashDbOpenHelper.getWritableDatabase();
			db.delete("splash", "id=?", new String[]{ _id.toString() });
		}catch(SQLiteException e){
			e.printStackTrace();
		}finally{
			if(db != null) db.close();
		}
		
	}
	
	/**
	 * 删除所有数据
	 */
	public void deleteAll(){
		
		SQLiteDatabase db = null;
		try{
			db = mSplashDbOpenHelper.getWritableDatabase();
			db.delete("splash", null, null);
		}catch(SQLiteException e){
			e.printStackTrace();
		}finally{
			if(db != null) db.close();
		}
		
	}
	
	/**
	 * 更新数据
	 */
	public void update(SplashMessage  splashMessage){
		
		SQLiteDatabase db = null;
		try{
			db = mSplashDbOpenHelper.getWritableDatabase();
			ContentValues values = getContentValues(splashMessage);
			db.update("splash", values, "id=?", new String[]{splashMessage.getId().toString()});
		}catch(SQLiteException e){
			e.printStackTrace();
		}finally{
			if(db != null) db.close();
		}			
	}
	
	/**
	 * 查找数据
	 */
	public SplashMessage find(Integer _id){
		
		SQLiteDatabase db = null;
		Cursor cursor = null;
		SplashMessage splashMessage = null;
		try{
			db = mSplashDbOpenHelper.getWritableDatabase();
			cursor = db.query("splash", new String[]{ "id,urlHaveGarbelia,urlHaveNotGarbelia,urlBuyRobot,splashWebViewTitle,isShown,receive_date" }, "id=?", new String[]{ _id.toString() }, null, null, null, "1");			
			if(cursor.moveToFirst()){
				
				splashMessage = getSplashMessage(cursor);

			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null) cursor.close();
			if(db != null) db.close();
		}
		return splashMessage;
		
	}
	
	
	/**
	 * Loads every row and returns the first one not yet shown, in whatever order the unordered
	 * select returns them; returns null when the table is empty or every row is shown.
	 */
	public SplashMessage getUnShowSplash(){
		List<SplashMessage> findAll = findAll();
		
		for (SplashMessage splashMessage : findAll) {
			if(!splashMessage.isShown()){
				return splashMessage;
			}
		}
		
		return null;
		
	}
	
	
	
	/**
	 * 获取所有数据
	 * @return List<SplashMessage>
	 */
	public List<SplashMessage> findAll(){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<SplashMessage> splashMessages = new ArrayList<SplashMessage>();
		try{
			db = mSplashDbOpenHelper.getReadableDatabase();
			cursor = db.rawQuery("select * from splash", null);
			while(cursor.moveToNext()){
				SplashMessage splashMessage = getSplashMessage(cursor);
				splashMessages.add(splashMessage);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null) cursor.close();
			if(db != null) db.close();
		}
		return splashMessages;
	}

	private SplashMessage getSplashMessage(Cursor cursor) {
		SplashMessage splashMessage = new SplashMessage();
		
		int id= cursor.getInt(cursor.getColumnIndex("id"));
		String urlHaveGarbelia = cursor.getString(cursor.getColumnIndex("urlHaveGarbelia"));
		String urlHaveNotGarbelia = cursor.getString(cursor.getColumnIndex("urlHaveNotGarbelia"));
		String urlBuyRobot = cursor.getString(cursor.getColumnIndex("urlBuyRobot"));
		String splashWebViewTitle = cursor.getString(cursor.getColumnIndex("splashWebViewTitle"));
		// receive_date can be NULL for rows that existed before onUpgrade added the column.
		String receive_date = cursor.getString(cursor.getColumnIndex("receive_date"));
		int isShown = cursor.getInt(cursor.getColumnIndex("isShown"));

		splashMessage.setId(id);
		splashMessage.setUrlHaveGarbelia(urlHaveGarbelia);
		splashMessage.setUrlHaveNotGarbelia(urlHaveNotGarbelia);
		splashMessage.setUrlBuyRobot(urlBuyRobot);
		splashMessage.setSplashWebViewTitle(splashWebViewTitle);
		splashMessage.setReceive_date(receive_date);
		// Only a stored 1 counts as shown; 0, any other number and NULL, which getInt reads as 0,
		// all give false.
		boolean shownBool = false;
		if(isShown == 1){
			shownBool = true;
		}
		splashMessage.setShown(shownBool);
		return splashMessage;
	}
	
	/**
	 * Returns -1 when counting fails.
	 */
	public int getCount(){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int res = -1;
		try{
			db = mSplashDbOpenHelper.getReadableDatabase();
			cursor = db.rawQuery("select count(*) from splash", null);
			cursor.moveToFirst();
			res = cursor.getInt(0);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null) cursor.close();
			if(db != null) db.close();
		}
		return res;
	}
	
}
