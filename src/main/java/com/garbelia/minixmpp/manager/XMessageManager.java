/*
 * Stores chat messages in one SQLite table at a time and reads them back, using SQLiteTemplate
 * over a single shared DBManager. Callers pick the active table with changeTableName; every later
 * read, insert and update goes to that table. saveIMMessage first runs hasIMMessage, which treats
 * rows with the same msg_time as the same message: it removes extra copies and merges stored state
 * into the incoming object. Only when no such row exists is a new row inserted.
 * getMessageListByFrom pages backwards through history by timestamp.
 */
package com.garbelia.minixmpp.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.garbelia.minixmpp.db.DBManager;
import com.garbelia.minixmpp.db.SQLiteTemplate;
import com.garbelia.minixmpp.model.IMMessage;
import com.garbelia.minixmpp.util.LiblogUtils;
import com.garbelia.minixmpp.util.StringUtil;

import java.util.List;

public class XMessageManager {
	/**
	 * Double-checked lazy singleton; volatile lets other threads see the instance only once it is
	 * fully built.
	 */
	private static volatile XMessageManager messageManager = null;
	/**
	 * Static because the private constructor sets it. Only the Context from the first getInstance
	 * call is used; later contexts are ignored.
	 */
	private static DBManager manager = null;

	private String databaseName = "message_room.db";
	private String tablebaseName = "im_msg_his";
	/**
	 * Row count cached by changeTableName. Saves and deletes do not refresh it, so getMessageCount
	 * can be stale until the table is switched again.
	 */
	private int _messageCount = 0;

	public void changeTableName(String table) {
		if (!TextUtils.isEmpty(table)) {
			// An empty or null name leaves the current table in use. Otherwise the name gets the
			// "im_" prefix, so "room1" becomes "im_room1".
			this.tablebaseName = "im_" + table;
			try {
				SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
				st.createUserTable(tablebaseName);
				// Failures in table creation or counting are only printed, so the table name has
				// already changed even if this line is never reached.
				_messageCount = getIMMessageCount();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getCurTable() {
		return this.tablebaseName;
	}

	public int getMessageCount() {
		return this._messageCount;
	}

	private XMessageManager(Context context) {
		manager = DBManager.getInstance(context, databaseName);
	}

	public static XMessageManager getInstance(Context context) {
		if (messageManager == null) {
			synchronized (XMessageManager.class) {
				if (messageManager == null)
					messageManager = new XMessageManager(context);
			}
		}
		return messageManager;
	}

	private long hasIMMessage(IMMessage msg) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// Looks up existing rows by msg_time alone, so two different messages with the same
		// timestamp count as one.
		List<IMMessage> list = st.getPrimaryID(new SQLiteTemplate.RowMapper<IMMessage>() {
			@Override
			public IMMessage mapRow(Cursor cursor, int index) {
				IMMessage imsg = new IMMessage();
				imsg.setPacketID(cursor.getString(cursor.getColumnIndex("packet_id")));
				imsg.setContent(cursor.getString(cursor.getColumnIndex("content")));
				imsg.setFromSubJid(cursor.getString(cursor.getColumnIndex("msg_from")));
				imsg.setFromNickName(cursor.getString(cursor.getColumnIndex("msg_nick")));
				imsg.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
				imsg.setTime(cursor.getString(cursor.getColumnIndex("msg_time")));
				imsg.setStatus(cursor.getInt(cursor.getColumnIndex("msg_state")));
				imsg.setPrimaryKey(cursor.getInt(cursor.getColumnIndex("_id")));
				imsg.setHistroy(1);
				return imsg;
			}
		}, "select * from " + tablebaseName + " where msg_time =?", new String[] { msg.getTime() });

		long l;
		// Returns -1 when no row matches; saveIMMessage uses this to decide whether to insert.
		if (list.size() == 0) {
			l = -1;
		} else {
			// Deletes every duplicate except the last returned row. For example, with three
			// matches, rows 0 and 1 are deleted and row 2 is kept as the stored copy.
			if (list.size() > 1) {
				for (int i = 0; i < list.size() - 1; i++)
					st.deleteById(tablebaseName, "" + list.get(i).getPrimaryKey());
			}
			IMMessage local = list.get(list.size() - 1);
			int primaryId = local.getPrimaryKey();
			// Copies the stored status into the caller's object, so a status already saved wins
			// over the incoming one.
			if (primaryId >= 0)
				msg.setStatus(local.getStatus());
			// Fills in a sender that is missing from the stored row, without ever overwriting one
			// that is already there.
			if (!TextUtils.isEmpty(msg.getFromSubJid()) && TextUtils.isEmpty(local.getFromSubJid()))
				updateFromJid("" + primaryId, msg.getFromSubJid());
			l = primaryId;
		}
		return l;
	}

	public long saveIMMessage(IMMessage msg) {
		long primaryID = hasIMMessage(msg);
		// Inserts only when hasIMMessage found nothing. Otherwise the existing row's _id is
		// returned and its other columns are left untouched.
		if (primaryID < 0) {
			SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
			ContentValues contentValues = new ContentValues();
			// Text columns are written only when StringUtil.notEmpty accepts them, so empty values
			// leave those columns unset in the new row.
			if (StringUtil.notEmpty(msg.getPacketID()))
				contentValues.put("packet_id", StringUtil.doEmpty(msg.getPacketID()));
			if (StringUtil.notEmpty(msg.getContent()))
				contentValues.put("content", StringUtil.doEmpty(msg.getContent()));
			if (StringUtil.notEmpty(msg.getFromSubJid()))
				contentValues.put("msg_from", StringUtil.doEmpty(msg.getFromSubJid()));
			if (StringUtil.notEmpty(msg.getFromNickName()))
				contentValues.put("msg_nick", StringUtil.doEmpty(msg.getFromNickName()));
			contentValues.put("msg_type", msg.getMsgType());
			contentValues.put("msg_time", msg.getTime());
			contentValues.put("msg_state", msg.getStatus());
			// Returns whatever insert gives back as the new row id.
			primaryID = st.insert(tablebaseName, contentValues);
		}
		return primaryID;
	}

	/**
	 * id is the row's _id as a string, matching the value built from the primary key in
	 * hasIMMessage.
	 */
	public int updateStatus(String id, Integer status) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		contentValues.put("msg_state", status);
		return st.updateById(tablebaseName, id, contentValues);
	}

	public int updateFromJid(String id, String jid) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		contentValues.put("msg_from", jid);
		return st.updateById(tablebaseName, id, contentValues);
	}

	public List<IMMessage> getMessageListByFrom(String stamp, int pageSize) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// Returns up to pageSize rows strictly older than stamp, newest first, and skips rows
		// whose msg_state is -1. Passing the oldest msg_time of one page as the next stamp fetches
		// the following page.
		List<IMMessage> list = st.queryForList(new SQLiteTemplate.RowMapper<IMMessage>() {
			@Override
			public IMMessage mapRow(Cursor cursor, int index) {
				IMMessage msg = new IMMessage();
				msg.setPacketID(cursor.getString(cursor.getColumnIndex("packet_id")));
				msg.setContent(cursor.getString(cursor.getColumnIndex("content")));
				msg.setFromSubJid(cursor.getString(cursor.getColumnIndex("msg_from")));
				msg.setFromNickName(cursor.getString(cursor.getColumnIndex("msg_nick")));
				msg.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
				msg.setTime(cursor.getString(cursor.getColumnIndex("msg_time")));
				msg.setStatus(cursor.getInt(cursor.getColumnIndex("msg_state")));
				msg.setPrimaryKey(cursor.getInt(cursor.getColumnIndex("_id")));
				msg.setHistroy(1);
				// Logs every mapped row at failure level.
				LiblogUtils.fail("room message ", msg.getString());
				return msg;
			}
		}, "select * from " + tablebaseName + " where msg_time < ?"
				+ " and msg_state != -1 order by msg_time desc limit " + pageSize,
				new String[] { String.valueOf(stamp) });
		return list;
	}

	public int getIMMessageCount() {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// Passes no where condition to getCount.
		return st.getCount(tablebaseName, null);
	}
}
