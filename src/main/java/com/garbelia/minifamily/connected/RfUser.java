/*
 * Holds the credentials for the robot connection: a fixed password, the openid kept in shared
 * preferences, and a DID and an HID for each robot. Robot ids are read from and written to
 * MiniPrefManager under the given address. They are also cached in memory under the address with
 * colons removed, so "AA:BB" and "AABB" share one cache entry.
 */
package com.garbelia.minifamily.connected;

import android.text.TextUtils;

import com.garbelia.minifamily.utils.MiniPrefManager;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.utils.SharePrefUtils;

import java.util.HashMap;
import java.util.Map;

public class RfUser {
	private final String MINI_DEFAULT_PWD = "<MINI_DEFAULT_PASSWORD>";
	private Map<String, String> didMap = new HashMap<String, String>();
	private Map<String, String> hidMap = new HashMap<String, String>();

	public RfUser() {
		
	}

	public String getPwd()
	{
		return MINI_DEFAULT_PWD;
	}
	public String getUser() {
		return SharePrefUtils.load(BaseApplication.getInstance().getContext(), "openid", "");
	}

	public void setUser(String user) {
		SharePrefUtils.save("openid", user);
	}

	/**
	 * Only non-empty values are cached, so a missing DID is looked up in preferences again on each
	 * call.
	 */
	public String getRobotDID(String address) {
		String did = null;
		String key = address.replaceAll(":", "");
		if (didMap.containsKey(key)) {
			did = didMap.get(key);
		} else {
			did = MiniPrefManager.getInstance().getRobotDid(address);
			if (!TextUtils.isEmpty(did)) {
				didMap.put(key, did);
			}
		}
		return did;
	}

	public void setRobotDID(String key, String did) {
		MiniPrefManager.getInstance().setRobotDid(key, did);
		key = key.replaceAll(":", "");
		didMap.put(key, did);
	}

	public String getRobotHID(String address) {
		String hid = null;
		String key = address.replaceAll(":", "");
		if (hidMap.containsKey(key)) {
			hid = hidMap.get(key);
		} else {
			hid = MiniPrefManager.getInstance().getRobotHID(address);
			// A stored value must be exactly 36 characters to be returned. A trial HID of another
			// length is therefore found only from this run's cache, and after a restart it reads
			// as null.
			if (!TextUtils.isEmpty(hid) && hid.length() == 36) {
				hidMap.put(key, hid);
			} else {
				hid = null;
			}
		}
		return hid;
	}

	public void setRobotHID(String key, String hid) {
		// A robot's HID that is not 36 characters is ignored and is neither stored nor cached; the
		// trial's HID under taril_address is its openid.
		if (TextUtils.isEmpty(hid) || hid.length() != 36 && !WebServerManager.taril_address.equals(key)) {
			return;
		}
		// The value is stored under the raw key but cached under the colon-free key, matching
		// getRobotHID's lookup.
		MiniPrefManager.getInstance().setRobotHID(key, hid);
		key = key.replaceAll(":", "");
		hidMap.put(key, hid);
	}
}
