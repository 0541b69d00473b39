/*
 * Remembers recently handled chat messages so a repeated delivery can be recognised as already
 * read. Entries sit in a map keyed by the message time cut to seconds, and persist as a set of
 * JSON strings under the "msg" key of a named preferences file. A lookup or update on an empty map
 * first loads that set; each update adds an entry, evicts the lowest key once more than
 * CACHE_MAX_COUNT are held, then rewrites the set.
 */
package com.garbelia.minixmpp.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.garbelia.minixmpp.model.IMMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class MessageFilter{

	private static final String TAG = MessageFilter.class.getSimpleName();

	public Context mContext;
	public String mshareName;

	public MessageFilter(Context context, String shareFileName) {

		this.mContext = context;
		this.mshareName = shareFileName;
	}

	private boolean isSharedPreferencesNull(SharedPreferences sp){
		return sp == null;
	}

	/**
	 * Returns null when the file name is empty or no Context was given; callers treat null as a
	 * failed cache load.
	 */
	private SharedPreferences getSharedPreferences(){

		SharedPreferences sp = null;

		if(!TextUtils.isEmpty(this.mshareName) && this.mContext != null) {

			Log.i(this.TAG, "Get Shared Preference Object, current name >>> " + this.mshareName);

			sp = this.mContext.getSharedPreferences(this.mshareName, Context.MODE_APPEND);
		}

		return sp;
	}

	public boolean isHistoryReadMessage(String content, String time){

		if (TextUtils.isEmpty(content)) {
			return false;
		}

		if (TextUtils.isEmpty(time)) {
			return false;
		}

		// Loading is retried on every call while the map stays empty, for example when nothing has
		// been stored yet.
		if (this.messages.size() == 0) {
			SharedPreferences sp = getSharedPreferences();

			if(isSharedPreferencesNull(sp)) {
				System.out.println("消息缓存文件加载失败！");
				return false;
			}

			Set<String> msgs = sp.getStringSet("msg", null);
			if (msgs != null) {
				System.out.println("加载消息：" + msgs.size());
				load(msgs);
			}
		}

		// A match needs the same trimmed time key and equal non-empty content; two messages within
		// the same second share a key, and only the last one stored is compared.
		String key = 	getTimeKey(time);
		if (this.messages.containsKey(key)) {
			if (compareMessage(this.messages.get(key).content, content)) {
				System.out.println("已读消息");
				return true;
			}
		}

		return false;
	}

	public boolean isHistoryReadMessage(IMMessage message){

		if (message == null) {
			return false;
		}

		if (this.messages.size() == 0) {

			SharedPreferences sp = getSharedPreferences();

			if(isSharedPreferencesNull(sp)) {
				System.out.println("消息缓存文件加载失败！");
				return false;
			}

			Set<String> msgs = sp.getStringSet("msg", null);
			if (msgs != null) {
				System.out.println("加载消息：" + msgs.size());
				load(msgs);
			}
		}

		String key = 	getTimeKey(message.getTime());
		if (this.messages.containsKey(key)) {
			if (compareMessage(this.messages.get(key).content, message.getContent())) {
				System.out.println("已读消息");
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns false if either side is null or empty, so two empty contents never count as the same
	 * message.
	 */
	public boolean compareMessage(String msg1, String msg2){

		if (!TextUtils.isEmpty(msg1)) {
			if (!TextUtils.isEmpty(msg2)) {
				if (msg1.equals(msg2)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Values store the time key itself in their time field, which lets load rebuild the map with
	 * the same keys.
	 */
	public HashMap<String, MFilter> messages = new HashMap<String, MFilter>();
	public int  CACHE_MAX_COUNT = 50;

	public boolean updateMessage(IMMessage msg) {

		SharedPreferences sp = getSharedPreferences();

		if(isSharedPreferencesNull(sp)) {
			System.out.println("消息缓存文件加载失败！");
			return false;
		}

		if (this.messages.size() == 0) {
			Set<String> msgs = sp.getStringSet("msg", null);
			if (msgs != null) {
				load(msgs);
			}
		}

		String key = getTimeKey(msg.getTime());
		this.messages.put(key, new MFilter(msg.getContent(), key, msg.getPacketID(), msg.getFromSubJid(), msg.getFromNickName()));
		System.out.println("ADD消息：" + key + " "  + msg.getContent());

		// evict the entry with the smallest (oldest) time key
		if (this.messages.size() > this.CACHE_MAX_COUNT) {
			String k = getLatestKey();
			System.out.println("remove:" + this.messages.get(k).toJson());
			this.messages.remove(k);
		}

		// The whole map is written back on every update, and commit blocks until the write
		// finishes.
		Set<String> ss = toSetArray(this.messages.values());
		sp.edit().putStringSet("msg", ss).commit();

		return true;
	}

	/**
	 * Drops the last four characters only when the input is exactly 23 characters long, the length
	 * of the millisecond pattern, so such a value keeps its first 19; other lengths pass through
	 * unchanged. A null time throws inside the try and yields an empty key.
	 */
	public String getTimeKey(String time) {
		try {
			if (time.length() == "yyyy-MM-dd HH:mm:ss.SSS".length()) {
				time = time.substring(0, time.length() - 4);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		return time;
	}

	/**
	 * Entries Gson cannot parse are skipped after their stack trace is printed; a later entry with
	 * the same time overwrites an earlier one.
	 */
	private void load(Set<String> msgs) {
		Iterator<String> it = msgs.iterator();
		MFilter mf;
		Gson gs = new Gson();
		for (;it.hasNext();) {
			String s = it.next();
			try {
				mf = gs.fromJson(s, MFilter.class);

				if (mf != null) {
					this.messages.put(mf.time, mf);
					System.out.println("FFFF消息：" + mf.time + " "  + mf.content);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sorts the keys in ascending string order and returns the first, which for fixed-width
	 * timestamps is the earliest time; an empty map gives an empty string.
	 */
	public String getLatestKey() {

		if (this.messages.size() == 0) {
			return "";
		}

		Set<String> keys = this.messages.keySet();
		List<String> ks = new ArrayList<String>();
		for (String s : keys) {
			System.out.println(s);
			ks.add(s);
		}

		Collections.sort(ks);

		return ks.get(0);
	}

	/**
	 * Casts the elements to MFilter unchecked, so callers must pass MFilter values; identical JSON
	 * strings merge into a single set entry.
	 */
	public <T> Set<String> toSetArray(Collection<T> c) {
		Collection<MFilter> cc = (Collection<MFilter>)c;
		Set<String> ss = new CopyOnWriteArraySet<String>();
		Iterator<MFilter> it = cc.iterator();
		for (;it.hasNext();) {
			ss.add(it.next().toJson());
		}
		return ss;
	}

}
