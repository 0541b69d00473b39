/*
 * Represents one operation history record and converts it to and from JSON with org.json.
 * toJSONObject and toJSONString write the eight fields under keys that match their names, filling
 * in an empty optime with MyDate.getDateEN(). toOfOpHistory reads the keys back, turning null or
 * absent keys into empty strings or 0. Errors are printed and reported as null or an empty string
 * rather than thrown.
 */
package com.qr.client;

import com.garbelia.minifamily.utils.MyDate;

import org.json.JSONException;
import org.json.JSONObject;

public class Ophistory {
	private String opname;
	private String opsubname;
	private Integer type;
	private Integer value;
	private String tag;
	private String comment;
	private Integer point;// 分数
	private String optime;// 包含当天日期的字符串

	public String getOpname() {
		return opname;
	}

	public void setOpname(String opname) {
		this.opname = opname;
	}

	public String getOpsubname() {
		return opsubname;
	}

	public void setOpsubname(String opsubname) {
		this.opsubname = opsubname;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}

	public Integer getPoint() {
		return point;
	}

	public void setPoint(Integer point) {
		this.point = point;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getOptime() {
		return optime;
	}

	public void setOptime(String optime) {
		this.optime = optime;
	}

	/**
	 * Only null or zero length counts as empty, so a string of spaces is not empty.
	 */
	public boolean isEmpty(String str) {
		boolean isempty = false;
		if (str == null || str.length() <= 0) {
			isempty = true;
		}
		return isempty;
	}

	public JSONObject toJSONObject() {
		JSONObject jo = null;
		try {
			jo = new JSONObject();
			// org.json drops a key whose value is null, so fields that were never set are left out
			// of the output.
			jo.put("opname", this.opname);
			jo.put("opsubname", this.opsubname);
			jo.put("type", this.type);
			jo.put("value", this.value);
			jo.put("tag", this.tag);
			jo.put("comment", this.comment);
			jo.put("point", this.point);
			// A null or empty optime is replaced only in the output; the field itself is not
			// changed.
			jo.put("optime",
					isEmpty(this.optime) ? MyDate.getDateEN() : this.optime);
		} catch (JSONException e) {
			e.printStackTrace();
			// Any put failure discards the partly built object and returns null.
			return null;
		}
		return jo;
	}

	public static Ophistory toOfOpHistory(String jsonStr) {
		JSONObject jo = null;
		Ophistory mOphistory = null;
		try {
			jo = new JSONObject(jsonStr);
			if (jo != null) {
				mOphistory = new Ophistory();
				// isNull is true both for a missing key and for JSON null, so either case falls
				// back to "" or 0.
				mOphistory.setOpname(jo.isNull("opname") ? "" : jo
						.getString("opname"));
				mOphistory.setOpsubname(jo.isNull("opsubname") ? "" : jo
						.getString("opsubname"));
				mOphistory.setComment(jo.isNull("comment") ? "" : jo
						.getString("comment"));
				mOphistory.setPoint(jo.isNull("point") ? 0 : jo
						.getInt("point"));
				mOphistory.setType(jo.isNull("type") ? 0 : jo.getInt("type"));
				mOphistory
						.setValue(jo.isNull("value") ? 0 : jo.getInt("value"));
				mOphistory.setTag(jo.isNull("tag") ? "" : jo.getString("tag"));
				mOphistory.setOptime(jo.isNull("optime") ? "" : jo
						.getString("optime"));
			}
		} catch (JSONException e) {
			// Malformed text yields null. A type error on a later key, such as a non-numeric point
			// like "abc", instead returns the record with only the fields set before that key.
			e.printStackTrace();
		}
		return mOphistory;
	}

	public String toJSONString() {
		JSONObject jo = null;
		String result = "";
		jo = toJSONObject();
		// instanceof is false for null, so a failed toJSONObject gives an empty string.
		if (jo instanceof JSONObject) {
			result = jo.toString();
		}
		return result;
	}
	
}
