/*
 * Stores share records in the share table through one shared instance that owns a
 * ShareDBOpenHelper. Each public method opens the database, runs one statement and closes it again
 * in finally, so no connection is held between calls. ShareMessage objects are turned into column
 * values for writes and rebuilt from cursor rows for reads. SQLite errors are printed rather than
 * thrown, and callers get default results instead.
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

public class ShareDAO {
	private ShareDBOpenHelper dbOpenHelper;
	private static ShareDAO instance = null ;
	
	/**
	 * The app's version code becomes the schema version, and opening then closing a writable
	 * database right away makes onCreate or onUpgrade run here rather than on first use.
	 */
	private ShareDAO(Context context){
		
		int versionCode = getVersionCode(context);
		dbOpenHelper = new ShareDBOpenHelper(context,versionCode);
		dbOpenHelper.getWritableDatabase().close();
		
	}
	
	/**
	 * Synchronized so that only one instance is built; the context from the first call is the one
	 * kept.
	 */
	public synchronized static ShareDAO getInstance(Context ctx){
		
		if(instance == null){
			instance = new ShareDAO(ctx);
		}
		
		return instance;
	}
	

	/**
	 * Keys must match the columns created in ShareDBOpenHelper; id is left out so SQLite assigns
	 * it, and the robot id goes into the garbeLiaId column.
	 */
	private ContentValues getContentValues(ShareMessage shareMessage) {
		ContentValues values = new ContentValues();
        values.put("qqNumber",shareMessage.getQqNumber());
        values.put("garbeLiaId", shareMessage.getqRobotId());
        values.put("shareDate", shareMessage.getShareDate());
        values.put("isShare", shareMessage.getIsShare());
        values.put("level", shareMessage.getLevel());
		return values;
	}
	

	/**
	 * Returns 0 when the package lookup fails.
	 */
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
	 * 保存数据 
	 */
	public void save(ShareMessage shareMessage){
		SQLiteDatabase db = null;
		try{
			db = dbOpenHelper.getWritableDatabase();
			ContentValues values = getContentValues(shareMessage);
			db.insert("share", null, values);
		}catch(SQLiteException e){
			e.printStackTrace();
		}finally{
			if(db != null) db.close();
		}
	}
	
	/**
	 * 删除数据 
	 */
	public void delete(Integer _id){
		SQLiteDatabase db = null;
		try{
			db = dbOpenHelper.getWritableDatabase();
			db.delete("share", "id=?", new String[]{ _id.toString() });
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
			db = dbOpenHelper.getWritableDatabase();
			db.delete("share", null, null);
		}catch(SQLiteException e){
			e.printStackTrace();
		}finally{
			if(db != null) db.close();
		}
	}
	
	/**
	 * 更新数据
	 */
	public void update(ShareMessage  shareMessage){
		SQLiteDatabase db = null;
		try{
			db = dbOpenHelper.getWritableDatabase();
			ContentValues values = getContentValues(shareMessage);
			String qqNumber = shareMessage.getQqNumber();
			int level = shareMessage.getLevel();
			db.update("share", values, "qqNumber=? AND level=?", new String[]{qqNumber,""+level});
		}catch(SQLiteException e){
			e.printStackTrace();
		}finally{
			if(db != null) db.close();
		}
	}
	
	/**
	 * 查找数据
	 */
	public ShareMessage find(String qqNumber, int level){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ShareMessage shareMessage = null;
		try{
			db = dbOpenHelper.getWritableDatabase();
			cursor = db.query("share", new String[]{ "id,qqNumber,level,garbeLiaId,shareDate,isShare" }, "qqNumber=? AND level=?", new String[]{qqNumber,""+level}, null, null, null, "1");			
			if(cursor.moveToFirst()){
				shareMessage =  	getShareMessage(cursor);

			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null) cursor.close();
			if(db != null) db.close();
		}
		return shareMessage;
	}
	
	/**
	 * 获取所有数据
	 * @return List<ShareMessage>
	 */
	public List<ShareMessage> findAll(){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<ShareMessage> shareMessages = new ArrayList<ShareMessage>();
		try{
			db = dbOpenHelper.getReadableDatabase();
			cursor = db.rawQuery("select * from share", null);
			while(cursor.moveToNext()){
				ShareMessage shareMessage = getShareMessage(cursor);
				shareMessages.add(shareMessage);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null) cursor.close();
			if(db != null) db.close();
		}
		return shareMessages;
	}

	/**
	 * Columns are looked up by name, so their order in the query does not matter, but all six must
	 * be present.
	 */
	private ShareMessage getShareMessage(Cursor cursor) {
		ShareMessage shareMessage = new ShareMessage();
		
		int id= cursor.getInt(cursor.getColumnIndex("id"));
		String qqNumber = cursor.getString(cursor.getColumnIndex("qqNumber"));
		int level = cursor.getInt(cursor.getColumnIndex("level"));
		String garbeLiaId = cursor.getString(cursor.getColumnIndex("garbeLiaId"));
		String shareDate = cursor.getString(cursor.getColumnIndex("shareDate"));
		int isShare = cursor.getInt(cursor.getColumnIndex("isShare"));

		shareMessage.setId(id);
		shareMessage.setQqNumber(qqNumber);
		shareMessage.setLevel(level);
		shareMessage.setqRobotId(garbeLiaId);
		shareMessage.setShareDate(shareDate);
		shareMessage.setIsShare(isShare);

		return shareMessage;
	}
	
	/**
	 * Returns -1 when counting fails.
	 */
	public int getCount(){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int res = -1;
		try{
			db = dbOpenHelper.getReadableDatabase();
			cursor = db.rawQuery("select count(*) from share", null);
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
