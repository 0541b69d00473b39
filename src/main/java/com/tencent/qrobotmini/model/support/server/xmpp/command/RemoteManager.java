/*
 * Builds and parses the JSON text of remote playback commands. Each getRemote method fills a fresh
 * ContentParams and returns its text, so the builders share no state. Parsing runs the other way:
 * init, or the String constructor, parses a message once into prase_Object, and the readers then
 * query that object. Before init, or after a failed parse, every reader returns its null or 0
 * default. Lookup errors are printed and also end in that default.
 */
package com.tencent.qrobotmini.model.support.server.xmpp.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteManager {
	/**
	 * Maps an operation name to its code; filled once by the constructor and read by
	 * getOperationParam.
	 */
	Map<String,Integer> mapKey = new HashMap<String, Integer>();
	private String json_string = "";
	private JSONObject prase_Object = null;
	
	public RemoteManager()
	{
		mapKey.put(RemoteConstant.STOP, RemoteConstant.V_STOP);
		mapKey.put(RemoteConstant.VOLUME_UP, RemoteConstant.V_VOLUME_UP);
		mapKey.put(RemoteConstant.VOLUME_DOWN, RemoteConstant.V_VOLUME_DOWN);
		mapKey.put(RemoteConstant.SET_VOLUME, RemoteConstant.V_SET_VOLUME);
		mapKey.put(RemoteConstant.RANDOM, RemoteConstant.V_RANDOM);
		mapKey.put(RemoteConstant.PLAY, RemoteConstant.V_PLAY);
		mapKey.put(RemoteConstant.PLAY_PAUSE, RemoteConstant.V_PLAY_PAUSE);
		mapKey.put(RemoteConstant.LOOP, RemoteConstant.V_LOOP);
		mapKey.put(RemoteConstant.PREV, RemoteConstant.V_PREV);
		mapKey.put(RemoteConstant.PREV_ALBUM, RemoteConstant.V_PREV_ALBUM);
		mapKey.put(RemoteConstant.NEXT, RemoteConstant.V_NEXT);
		mapKey.put(RemoteConstant.NEXT_ALBUM,RemoteConstant.V_NEXT_ALBUM);
	}
	
	/**
	 * Calls the no-argument constructor first so that mapKey is filled before the message is
	 * parsed.
	 */
	public RemoteManager(String json)
	{
		this();
		init(json);
	}
	
	public String getRemoteStop()
	{
		ContentParams param = new ContentParams();
		param.putParams(RemoteConstant.OPERATION, RemoteConstant.STOP);
		return param.toJson();
	}
	/**
	 * The id goes inside an object, e.g. 42 gives "value":{"trackid":42}, which getValueLong reads
	 * back.
	 */
	public String getRemotePlay(long trackid)
	{
		ContentParams param = new ContentParams();
		param.putParams(RemoteConstant.OPERATION, RemoteConstant.PLAY);
		param.putParams(RemoteConstant.VALUE, RemoteConstant.TRACK_ID, trackid);
		return param.toJson();
	}
	public String getRemoteNext()
	{
		ContentParams param = new ContentParams();
		param.putParams(RemoteConstant.OPERATION,RemoteConstant.NEXT);
		return param.toJson();
	}
	public String getRemoteLoop()
	{
		ContentParams param = new ContentParams();
		param.putParams(RemoteConstant.OPERATION,RemoteConstant.LOOP);
		return param.toJson();
	}
	public String getRemoteRandom()
	{
		ContentParams param = new ContentParams();
		param.putParams(RemoteConstant.OPERATION,RemoteConstant.RANDOM);
		return param.toJson();
	}
	public String getRemotePlayPause()
	{
		ContentParams param = new ContentParams();
		param.putParams(RemoteConstant.OPERATION,RemoteConstant.PLAY_PAUSE);
		return param.toJson();
	}
	public String getRemotePrev()
	{
		ContentParams param = new ContentParams();
		param.putParams(RemoteConstant.OPERATION,RemoteConstant.PREV);
		return param.toJson();
	}
	public String getRemotePrevAlbum()
	{
		ContentParams param = new ContentParams();
		param.putParams(RemoteConstant.OPERATION,RemoteConstant.PREV_ALBUM);
		return param.toJson();
	}
	public String getRemoteNextAlbum()
	{
		ContentParams param = new ContentParams();
		param.putParams(RemoteConstant.OPERATION,RemoteConstant.NEXT_ALBUM);
		return param.toJson();
	}
	public String getRemoteVolumeUp()
	{
		ContentParams param = new ContentParams();
		param.putParams(RemoteConstant.OPERATION,RemoteConstant.VOLUME_UP);
		return param.toJson();
	}
	public String getRemoteVolumeDown()
	{
		ContentParams param = new ContentParams();
		param.putParams(RemoteConstant.OPERATION,RemoteConstant.VOLUME_DOWN);
		return param.toJson();
	}
	/**
	 * Only volumes 1 to 10 inclusive produce a message; 0 or 11 returns null, so callers must
	 * check for null. The volume is a plain int under value and is read back with getValueInt.
	 */
	public String getRemoteVolume(int value)
	{
		if(value>=1 && value<=10)
		{
			ContentParams param = new ContentParams();
			param.putParams(RemoteConstant.OPERATION,RemoteConstant.SET_VOLUME);
			param.putParams(RemoteConstant.VALUE, value);
			return param.toJson();
		}
		return null;
	}
	/**
	 * Shares the PLAY operation with getRemotePlay; when parsing, getValueLong and getValueList
	 * each look for their own key inside value.
	 */
	public String getRemoteTrackList(long[] trackid)
	{
		ContentParams param = new ContentParams();
		param.putParams(RemoteConstant.OPERATION, RemoteConstant.PLAY);
		param.putParams(RemoteConstant.VALUE, RemoteConstant.TRACK_LIST, trackid);
		return param.toJson();
	}

	/**
	 * Replaces any message parsed earlier. Malformed text resets both fields to null, so the
	 * readers fall back to their defaults.
	 */
	public void init(String json)
	{
		json_string = json;
		try {
			prase_Object = new JSONObject(json_string);
		} catch (JSONException e) {
			e.printStackTrace();
			json_string = null;
			prase_Object = null;
		}
	}
	
	/**
	 * Returns the raw operation string, including names that mapKey lacks; null when nothing is
	 * parsed or the field is absent.
	 */
	public String getOperationParamKey()
	{
		if(prase_Object != null)
		{
			try {
				return prase_Object.getString(RemoteConstant.OPERATION);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Unknown names and a missing field both give 0, e.g. "shuffle" returns 0 while "stop" returns
	 * V_STOP.
	 */
	public int getOperationParam()
	{
		if(prase_Object != null)
		{
			try {
				String operation = prase_Object.getString(RemoteConstant.OPERATION);
				if(mapKey.containsKey(operation))
					return mapKey.get(operation);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	/**
	 * For messages from getRemoteVolume. A missing value, an object value or the "null" string
	 * that toJson adds all give 0.
	 */
	public int getValueInt()
	{
		if(prase_Object != null)
		{
			try {
				return prase_Object.getInt(RemoteConstant.VALUE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	/**
	 * Returns any value as text, so an object comes back as its JSON text, and a command built
	 * without a value gives the string "null" rather than a Java null.
	 */
	public String getValue()
	{
		if(prase_Object != null)
		{
			try {
				return prase_Object.get(RemoteConstant.VALUE).toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * Returns 0 when value is not an object or has no trackid.
	 */
	public long getValueLong()
	{
		if(prase_Object != null)
		{
			try {
				JSONObject obj = prase_Object.getJSONObject(RemoteConstant.VALUE);
				if(obj.has(RemoteConstant.TRACK_ID))
					return obj.getLong(RemoteConstant.TRACK_ID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	/**
	 * Copies track_list into a new list in array order; an empty array gives an empty list.
	 * Returns null when value is not an object, when it lacks track_list or when any element is
	 * not a number.
	 */
	public ArrayList<Long> getValueList()
	{
		if(prase_Object != null)
		{
			try {
				JSONObject obj = prase_Object.getJSONObject(RemoteConstant.VALUE);
				if(obj.has(RemoteConstant.TRACK_LIST))
				{
					JSONArray json = obj.getJSONArray(RemoteConstant.TRACK_LIST);
					if(json instanceof JSONArray)
					{
						ArrayList<Long> list = new ArrayList<Long>();
						for(int i = 0;i < json.length();i ++)
						{
							list.add(json.getLong(i));
						}
						
						return list;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return null;
	}
}
