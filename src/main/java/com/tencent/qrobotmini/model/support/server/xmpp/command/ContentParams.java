/*
 * Collects key/value pairs into one JSON object and renders it as command text. Callers add fields
 * with the putParams overloads and then call toJson. A JSON error is printed and that field is
 * left out.
 */
package com.tencent.qrobotmini.model.support.server.xmpp.command;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentParams {
	private JSONObject json;
	
	public ContentParams()
	{
		json = new JSONObject();
	}
	
	public void putParams(String key,String value)
	{
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void putParams(String key,int value)
	{
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Nests the number one level down, e.g. putParams("value", "trackid", 42) stores
	 * "value":{"trackid":42}.
	 */
	public void putParams(String key,String arrayName,long value)
	{
		JSONObject object = new JSONObject();
		try {
			object.put(arrayName, value);
			json.put(key, object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void putParams(String key,String arrayName,long[] array)
	{
		JSONObject obj = new JSONObject();
		JSONArray arrays = new JSONArray();
		for(long value:array)
			arrays.put(value);
		try {
			obj.put(arrayName, arrays);
			json.put(key, obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String toJson()
	{
		// Adds the string "null", not a JSON null, when no value was set, so every rendered
		// command has a value field.
		if(!json.has("value"))
		{
			try {
				json.put("value", "null");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json.toString();
	}
}
