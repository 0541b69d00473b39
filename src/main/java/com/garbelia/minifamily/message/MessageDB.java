/*
 * Stores chat messages and operation records in SQLite and reads them back as ChatMsgEntity
 * objects. Inserts, reads and read-flag updates first run a CREATE IF NOT EXISTS check, so a chat
 * table appears on first use. saveChatMsg appends an optional magic-text name to the message as
 * "<name>", and getHistoryChatMsg strips it back out. History is read newest first in pages whose
 * start offset is kept in old_histroy_index between calls. Records hold an Ophistory as JSON text
 * and are read and deleted by row id.
 */
package com.garbelia.minifamily.message;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.qr.client.Ophistory;
import com.tencent.qrobotmini.utils.LogUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat history lives in the app-private "garbelia.db": one table per chat named "_" + id, plus a
 * "_record" table. Every method does nothing, or returns null/0, when db is null (open failed or
 * close() was called).
 */
public class MessageDB {
	/**
	 * Page size for getHistoryChatMsg(String). It is public and not final, so callers may change
	 * it between calls.
	 */
	public static int MAX_UPDATE_MSG_VALUE=10;
	/**
	 * Most record rows getHistoryRecordMsg returns. There is no offset, so it always returns the
	 * newest ones.
	 */
	public static int MAX_UPDATE_RECORD_VALUE=20;
	
	private SQLiteDatabase db;
	/**
	 * Row offset of the next history page. There is one counter per object, shared by every chat
	 * table; getHistoryChatMsg(String) advances it and resetChatMoreIndex sets it.
	 */
	private long old_histroy_index=0;
	
	public MessageDB(Context context) {
		db = context.openOrCreateDatabase("garbelia.db", Context.MODE_PRIVATE, null);
		if(db==null){
			LogUtility.w("open database failed,package="+context.getPackageName());
		}
	}
	
	/**
	 * Columns are declared TEXT, so SQLite stores bound integers as text, and getInt in
	 * getHistoryChatMsg converts them back.
	 */
	private void MessageTableCheck(String tableName){
		if(db==null)return;
		if(TextUtils.isEmpty(tableName)) return;
		try {
			db.execSQL("CREATE table IF NOT EXISTS _"+tableName+" " +
			"(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"name TEXT, img TEXT,date TEXT,isCome TEXT,message TEXT," +
			"isSpeak TEXT,mvtype TEXT,msgtype TEXT)");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Empties the table but keeps it. AUTOINCREMENT never reuses ids, so new rows continue past
	 * the deleted ones.
	 */
	public void deleteChatTable1(int uin){
		try {
			if(db!=null){
				db.delete("_"+uin, null,null);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns 0 when nothing is attempted (null entity, closed db or empty table name). Returns -1
	 * when the insert fails or the table held only the new row. Otherwise it returns the _id of
	 * the row just before the new one. The instanceof test also rejects null.
	 */
	public int  saveChatMsg(String chatTable,ChatMsgEntity cEntity) {
		int lastindex=0;
		if (!(cEntity instanceof ChatMsgEntity) || db==null) return lastindex;
		if(TextUtils.isEmpty(chatTable)) return lastindex;
		
		MessageTableCheck(chatTable);
		
		// isCome stores 1 when getMsgType() is true and 0 otherwise; getHistoryChatMsg maps 1 back
		// to isComMsg.
		int _venChome=1;
		if(cEntity.getMsgType()){
			_venChome=1;
		}else{
			_venChome=0;
		}
		
		String MagicText="";
		// Only chat style 0 carries a magic-text name. Message "hi" with name "a" is stored as
		// "hi<a>", which getMagicTextFileName later splits back into "hi" and "a".
		if(cEntity.getChatStyle()==0){
			MagicText = cEntity.getMagicTextFileName();
			if(MagicText.length()>0)
				MagicText =  "<" + MagicText + ">"; 
		}

		lastindex=-1;
		// Argument order must match the column list in the insert below.
		Object[] bindArgs = new Object[] {cEntity.getName(),
				cEntity.getImg(), cEntity.getDate(), _venChome,
				cEntity.getMessage()+MagicText, cEntity.getReadFlag(),
				cEntity.getMvType(),cEntity.getChatStyle()};
		try {
			db.execSQL("insert into _"
					+ chatTable
					+ " (name,img,date,isCome,message,isSpeak,mvtype,msgtype) values(?,?,?,?,?,?,?,?)",
					bindArgs);
			
			// id of the row before the one just inserted
			Cursor cursor = db.rawQuery("SELECT _id,message from _"+chatTable+" ORDER BY _id DESC LIMIT 1 offset 1", null);
			// LIMIT 1 means this loop runs at most once.
			while (cursor.moveToNext()){
				lastindex = cursor.getInt(cursor.getColumnIndex("_id"));
				String message = cursor.getString(cursor.getColumnIndex("message"));
			}
			cursor.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return lastindex;
	}
	
	/**
	 * 0 restarts paging from the newest row.
	 */
	public void resetChatMoreIndex(int index){
		old_histroy_index=index;
	}
	
	/**
	 * Advances the offset by the rows actually returned: offset 0 gives rows 0-9 and sets the
	 * offset to 10, so the next call gives rows 10-19. Rows inserted between calls shift later
	 * pages, because the offset counts from the newest row. On a null result the offset is
	 * unchanged.
	 */
	public List<ChatMsgEntity> getHistoryChatMsg(String chatTable){
		long startindex = old_histroy_index;
		long endindex = MAX_UPDATE_MSG_VALUE;
		List<ChatMsgEntity> list= getHistoryChatMsg(chatTable,startindex,endindex);
		if(list!=null)
			old_histroy_index+=list.size();
		else
			list = null;
		return list;
	}
	
	/**
	 * index is a row _id, as kept in OIndex. The table check turns an unknown chat into a no-op
	 * rather than an error.
	 */
	public void updateChatReadFlag(String chatTable,int index,int reflag){
		if(db==null) return;
		if(TextUtils.isEmpty(chatTable)) return;
		try {
			MessageTableCheck(chatTable);
			db.execSQL("UPDATE _"+chatTable+" set isSpeak = ? WHERE _id= ?",new Object[]{reflag,index});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * "LIMIT a,b" skips a rows and returns b rows, so endIndex is a count, not an end position. On
	 * a SQLException it returns the rows read so far.
	 */
	public List<ChatMsgEntity> getHistoryChatMsg(String chatTable,long startindex,long endIndex){
		if (db==null) return null;
		if(TextUtils.isEmpty(chatTable)) return null;
		
		List<ChatMsgEntity> mArray = new ArrayList<ChatMsgEntity>();
		MessageTableCheck(chatTable);
		
		try {
			Cursor cursor = db.rawQuery("SELECT * from _"+chatTable+" ORDER BY _id DESC LIMIT "+startindex+","+endIndex, null);
			while (cursor.moveToNext()){
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				int img = cursor.getInt(cursor.getColumnIndex("img"));
				String date = cursor.getString(cursor.getColumnIndex("date"));
				int isvencome = cursor.getInt(cursor.getColumnIndex("isCome"));
				String message = cursor.getString(cursor.getColumnIndex("message"));

				int mvtype = cursor.getInt(cursor.getColumnIndex("mvtype"));
				int isSpeak = cursor.getInt(cursor.getColumnIndex("isSpeak"));
				int msgtype = cursor.getInt(cursor.getColumnIndex("msgtype"));
				
				boolean isComMsg=false;
				if(isvencome==1){
					isComMsg=true;
				}
				
				// Any stored message ending in "<x>" after its first character is split here,
				// whether or not saveChatMsg added the suffix.
				String TextFileName = getMagicTextFileName(message);
				if(TextFileName.length()>0)
					message = message.substring(0, message.lastIndexOf("<"));
				
				ChatMsgEntity entity = new ChatMsgEntity(name, date, message, img, isComMsg, mvtype,isSpeak,false,msgtype,false);
				// The row _id is kept so updateChatReadFlag and deleteOneChatMsg can address this
				// message.
				entity.setOIndex(id);
				entity.setMagicTextFileName(TextFileName);
				
				mArray.add(entity);
			}
			cursor.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return mArray;
	}
	
	/**
	 * After this every method takes its db == null path, and the object cannot be reopened.
	 */
	public void close() {
		if (db != null)
			db.close();
		db = null;
	}
	
	/**
	 * Text after the last '<', without the final character or angle brackets: "hi<a>" gives "a".
	 * Returns "" when there is no '<', it is the first character, or the text does not end with '>'.
	 */
	public String getMagicTextFileName(String text) {
		int pos = text.lastIndexOf("<");
		String StrFileName = "";
		if (pos > 0 && text.endsWith(">"))
			StrFileName = text.substring(pos, text.length()-1).replace("<", "").replace(">", "");
		return StrFileName;
	}
	
	private void MessageRecordCheck(){
		if(db==null)return;
		try {
			db.execSQL("CREATE table IF NOT EXISTS _record " +
			"(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"context TEXT,date TEXT)");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores only entities that carry an Ophistory; all others are logged and skipped.
	 */
	public void saveRecordMsg(ChatMsgEntity cEntity) {
		if (db==null) return;
		try {
			if (!(cEntity instanceof ChatMsgEntity)) return;
			MessageRecordCheck();
			Ophistory op = cEntity.getChatOphistory();
			if(op!=null){
				Object[] bindArgs = new Object[] {op.toJSONString(),cEntity.getDate()};
				db.execSQL("insert into _record (context,date) values(?,?)",bindArgs);
			}else{
				LogUtility.w("Record *****erro");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True only when the whole string parses as a JSON object; a JSON array or plain text gives
	 * false.
	 */
	public boolean isJson(String json){
		boolean isjson=false;
		try {
			JSONObject jsonObj = new JSONObject(json);  
			isjson=true;
		} catch (JSONException e) {   
			isjson=false;
		} 
		return isjson;
	}
	
	/**
	 * Each entity gets its row id as RIndex, for use by deleteRecordMsg. It also gets record type
	 * 1 when its context parses as a JSON object.
	 */
	public List<ChatMsgEntity> getHistoryRecordMsg() {
		if(db==null) return null;
		List<ChatMsgEntity> mArray = new ArrayList<ChatMsgEntity>();
		MessageRecordCheck();
		try {
			Cursor cursor = db.rawQuery("SELECT * from _record ORDER BY _id DESC LIMIT "+MAX_UPDATE_RECORD_VALUE, null);
			while (cursor.moveToNext()){
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String message = cursor.getString(cursor.getColumnIndex("context"));
				String date = cursor.getString(cursor.getColumnIndex("date"));
				
				ChatMsgEntity entity = new ChatMsgEntity("record", date, message, 0, false, 0,1,false,0,true);
				entity.setRIndex(id);
				if(isJson(message)){
					entity.setRecordType(1);
				}
				mArray.add(entity);
			}
			cursor.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return mArray;
	}
	
	/**
	 * Deletes each entry with a positive RIndex separately, so one failing delete does not stop
	 * the rest. The list must be non-null, because size() is called before any check.
	 */
	public void deleteRecordMsg(List<ChatMsgEntity>  sendMessage) {
		if(sendMessage.size()==0) return;
		if (db==null) return;
		MessageRecordCheck();
		for(ChatMsgEntity entity : sendMessage){
			if(entity.getRIndex()>0){
				try {
					db.execSQL("delete from _record where _id="+entity.getRIndex());
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Drops the table itself; MessageRecordCheck recreates it empty on the next save, read or
	 * delete.
	 */
	public void deleteAllRecordMsg() {
		if(db==null) return;
		try {
			db.execSQL("DROP TABLE IF EXISTS _record");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteAllChatMsg(String table) {
		if(db==null) return;
		if(TextUtils.isEmpty(table)) return;
		try {
			db.delete("_"+table, null, null);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteOneChatMsg(String table,int index){
		if(db==null) return;
		if(TextUtils.isEmpty(table)) return;
		try {
			Cursor c = db.rawQuery("delete from _"+table+" where _id="+index,null);
			if(c!=null) {
				// the statement only runs once the cursor is stepped
				c.moveToFirst();
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
