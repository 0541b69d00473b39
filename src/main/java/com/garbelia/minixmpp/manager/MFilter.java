/*
 * Holds one cached chat message and turns it into a JSON string; MessageFilter stores these
 * strings in shared preferences and rebuilds objects from them with Gson, which matches the public
 * field names.
 */
package com.garbelia.minixmpp.manager;

import org.json.JSONException;
import org.json.JSONObject;

public class MFilter {

	public MFilter(String content, String time, String packetId, String fromSubJid, String formNickName) {
		this.content = content;
		this.time = time;
		this.packet_id = packetId;
		this.fromSubJid = fromSubJid;
		this.fromNickName = formNickName;
	}

	public String content;
	public String time;
	public String packet_id;
	public String fromSubJid;
	public String fromNickName;
	
	public String toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("content", this.content);
			j.put("time", this.time);
			j.put("packet_id", this.packet_id);
			j.put("fromSubJid", this.fromSubJid);
			j.put("fromNickName", this.fromNickName);
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON error gives an empty string, not an exception.
			return "";
		}
		return j.toString();
	}
	
}
