/*
 * Wraps a set of JSON endpoints that share one base URL. Each public method builds a JSONObject of
 * parameters and posts it through QRClientUtil.getContent to the base URL plus an action path. It
 * then turns the reply's success, errorCode, errorMsg and data fields into a QRResult. Login state
 * is not held here but in the session id kept by QRClientUtil, so ensureLogin calls loginWifiQ
 * only when that id is empty. setLoginData and setWifiData must supply the credentials first.
 * Every method from queryDeviceName onward tries up to three times, clearing the session and
 * retrying on error code 2, and every caught exception becomes error code 1.
 */
package com.garbelia.wificlient;

import android.text.TextUtils;

import com.garbelia.minixmpp.util.LiblogUtils;
import com.garbelia.minifamily.utils.MyDate;
import com.qr.client.Blowfish;
import com.qr.client.QRClientUtil;
import com.qr.client.QRResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QRClient {
	/**
	 * Log tag passed to LiblogUtils.fail in queryLevelRight and queryTimeLine.
	 */
	private static String TAG = "QRClient";
	/**
	 * Every request URL is _url with an action path appended, so changing it through setURL
	 * redirects all later calls. The three credential fields default to "" so isLoginParamValid
	 * and loginWifiQ can call length and isEmpty before setLoginData runs.
	 */
	private String _url, _username = "", _password = "", _deviceid = "";
	/**
	 * _licence stays null and _sn stays "" until setWifiData is called; regWifiQ reads the licence
	 * and loginWifiQ sends the serial number.
	 */
	private String _licence = null,_sn = "";
	/**
	 * Static, so one encoder built from a fixed key string is shared by every QRClient instance;
	 * it is used only to encode the password in setLoginData.
	 */
	private static Blowfish _encoder = new Blowfish("CLIENT_KEY_PLACEHOLDER");

	public QRClient(String url) {
		_url = url;
	}

	public void setLoginData(String username, String password, String deviceid) {
		_username = username;
		// Only the encoded form is stored, so login and loginWifiQ send the encoded password and
		// the plain one is not kept.
		_password = _encoder.encryptString(password);
		_deviceid = deviceid;
		// Clears the shared session id so the next ensureLogin logs in with these new credentials
		// instead of reusing a session opened under earlier ones.
		QRClientUtil.setJsessionId("");
	}

	public void setWifiData(String sn, String licence) {
		_licence = licence;
		_sn = sn;
	}

	public void setURL(String URL) {
		_url = URL;
	}

	/**
	 * Checks the stored values; the password test is on the encoded string, not on what the caller
	 * passed to setLoginData.
	 */
	public boolean isLoginParamValid() {
		return (_password.length() != 0 && _username.length() > 0 && _deviceid
				.length() > 0);
	}

	// 注册网 用户登录
	public QRResult login() {
		// On success only ret is set to true; errCode, errMessage and result are left as the fresh
		// QRResult has them.
		QRResult qrresult = new QRResult();
		try {
			JSONObject param = new JSONObject();
			param.put("username", _username);
			param.put("password", _password);
			param.put("deviceid", _deviceid);
			// A base URL ending in /api, for example, gives /api/login.action; the base should
			// therefore carry no trailing slash.
			String loginUrl = _url + "/login.action";
			String result = QRClientUtil.getContent(loginUrl, param);
			// The reply is parsed again for each field read. A reply that is not JSON or has no
			// success key throws here and is handled by the catch below.
			final boolean ret = new JSONObject(result).getBoolean("success");
			qrresult.setRet(ret);
			if (!ret) {
				// If success is false but errorCode or errorMsg is missing, getInt or getString
				// throws, and the catch replaces whatever was set with code 1.
				int errCode = new JSONObject(result).getInt("errorCode");
				String errMessage = new JSONObject(result)
						.getString("errorMsg");
				qrresult.setErrCode(errCode);
				qrresult.setErrMessage(errMessage);
			}
		} catch (Exception ex) {
			// Network and parse failures both end here, so callers can always read ret, errCode
			// and errMessage without a null check on the result.
			ex.printStackTrace();
			qrresult.setRet(false);
			qrresult.setErrCode(1);
			qrresult.setErrMessage("服务器错误");
		}
		return qrresult;
	}

	// 确保用户已经登陆
	public QRResult ensureLogin() {
		// The session id lives in QRClientUtil, not in this instance, so one login serves every
		// QRClient. A non-empty id counts as logged in without contacting the server; a stale one
		// shows up only when a later request returns error code 2.
		String sessionId = QRClientUtil.getJsessionId();
		QRResult result;
		if (sessionId.length() > 0) {
			result = new QRResult();
			result.setRet(true);
		} else {
			// Logging in here goes through loginWifiQ, not login, and its QRResult is returned
			// unchanged to the caller.
			result = loginWifiQ();
		}
		return result;
	}

	// 注册网 用户注册
	public QRResult regUser(String hid, String qid, String password) {
		QRResult qrresult = new QRResult();
		try {
			JSONObject param = new JSONObject();
			param.put("hid", hid);
			param.put("password", password);
			param.put("qid", qid);
			String loginUrl = _url + "/registerUser.action";
			String result = QRClientUtil.getContent(loginUrl, param);
			final boolean ret = new JSONObject(result).getBoolean("success");
			qrresult.setRet(ret);
			if (!ret) {
				int errCode = new JSONObject(result).getInt("errorCode");
				String errMessage = new JSONObject(result)
						.getString("errorMsg");
				qrresult.setErrCode(errCode);
				qrresult.setErrMessage(errMessage);
			} else {
				JSONObject jsonObj;
				// getJSONObject throws when data is absent, so a success reply without data ends
				// in the catch with code 1.
				jsonObj = new JSONObject(result).getJSONObject("data");
				if (jsonObj != null) {
					String deviceId = jsonObj.getString("deviceid");
					qrresult.setResult(deviceId);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			qrresult.setRet(false);
			qrresult.setErrCode(1);
			qrresult.setErrMessage("服务器错误");
		}
		return qrresult;
	}

	// wifiq 用户注册
	public QRResult regWifiQ(String sn, String deviceid, String openid) {
		QRResult qrresult = new QRResult();
		try {
			JSONObject param = new JSONObject();
			param.put("sn", sn);
			// If setWifiData has not run, the licence is null, and org.json's put with a null
			// value leaves the key out of the payload.
			param.put("licence", this._licence);
			param.put("deviceid", deviceid);
			param.put("openid", openid);
			String loginUrl = _url + "/wifiRegUser.action";
			String result = QRClientUtil.getContent(loginUrl, param);
			final boolean ret = new JSONObject(result).getBoolean("success");
			qrresult.setRet(ret);
			if (!ret) {
				int errCode = new JSONObject(result).getInt("errorCode");
				String errMessage = new JSONObject(result)
						.getString("errorMsg");
				qrresult.setErrCode(errCode);
				qrresult.setErrMessage(errMessage);
			} else {
				JSONObject jsonObj;
				jsonObj = new JSONObject(result).getJSONObject("data");
				if (jsonObj != null) {
					String deviceId = jsonObj.getString("deviceid");
					qrresult.setResult(deviceId);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			qrresult.setRet(false);
			qrresult.setErrCode(1);
			qrresult.setErrMessage("服务器错误");
		}
		return qrresult;
	}

	// wifiq 用户登录
	public QRResult loginWifiQ() {
		QRResult qrresult = new QRResult();
		try {
			// The openid sent is the username, or the device id when the username is null or
			// empty; for example, username "" and deviceid "d1" give openid "d1".
			String s = TextUtils.isEmpty(_username) ? _deviceid : _username;
			JSONObject param = new JSONObject();
			// _sn is "" until setWifiData stores a serial number.
			param.put("sn", _sn);
			param.put("password", _password);
			param.put("openid", s);

			String loginUrl = _url + "/wifiLogin.action";
			String result = QRClientUtil.getContent(loginUrl, param);
			final boolean ret = new JSONObject(result).getBoolean("success");
			qrresult.setRet(ret);
			if (!ret) {
				int errCode = new JSONObject(result).getInt("errorCode");
				String errMessage = new JSONObject(result)
						.getString("errorMsg");
				qrresult.setErrCode(errCode);
				qrresult.setErrMessage(errMessage);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			qrresult.setRet(false);
			qrresult.setErrCode(1);
			qrresult.setErrMessage("服务器错误");
		}
		return qrresult;
	}

	public QRResult queryDeviceName() {
		QRResult qrresult = new QRResult();
		// Retry loop: each pass first makes sure a session exists. Error code 2 clears the session
		// and goes round again; any other outcome stops the loop. Trace: pass one logs in and gets
		// code 2, pass two logs in again and succeeds, and the data is returned. Three code-2
		// replies in a row leave the loop with code 2 in the result.
		for (int i = 0; i < 3; i++) {
			try {
				qrresult = ensureLogin();
				// A failed login skips the request but still uses up a pass; after three failed
				// logins the last login failure is what gets returned.
				if (!qrresult.isRet())
					continue;

				JSONObject param = new JSONObject();
				String loginUrl = _url + "/queryDeviceName.action";
				String result = QRClientUtil.getContent(loginUrl, param);
				final boolean ret = new JSONObject(result)
						.getBoolean("success");
				// This overwrites ret on the same object ensureLogin returned, so the result
				// reflects the request, not the login.
				qrresult.setRet(ret);
				if (!ret) {
					int errCode = new JSONObject(result).getInt("errorCode");
					String errMessage = new JSONObject(result)
							.getString("errorMsg");
					qrresult.setErrCode(errCode);
					qrresult.setErrMessage(errMessage);
					// error code 2: session expired, log in again and retry
					if (errCode != 2) {
						break;
					} else {
						// An empty session id makes the next pass's ensureLogin call loginWifiQ
						// instead of reusing the rejected session.
						QRClientUtil.setJsessionId("");
						continue;
					}
				}

				JSONObject jsonObj;
				// On success the devicename string from the data object becomes the result.
				jsonObj = new JSONObject(result).getJSONObject("data");
				if (jsonObj != null) {
					String deviceName = jsonObj.getString("devicename");
					qrresult.setResult(deviceName);
				}
				break;
			} catch (Exception ex) {
				ex.printStackTrace();
				qrresult.setRet(false);
				qrresult.setErrCode(1);
				qrresult.setErrMessage("服务器错误");
				break;
			}
		}
		return qrresult;
	}

	/**
	 * Same retry pattern as queryDeviceName. A successful reply carries no data, so only ret is
	 * meaningful.
	 */
	public QRResult updateDeviceName(String deviceName) {
		QRResult qrresult = new QRResult();
		for (int i = 0; i < 3; i++) {
			try {
				qrresult = ensureLogin();
				if (!qrresult.isRet())
					continue;

				JSONObject param = new JSONObject();
				param.put("devicename", deviceName);
				String loginUrl = _url + "/updateDeviceName.action";
				String result = QRClientUtil.getContent(loginUrl, param);
				final boolean ret = new JSONObject(result)
						.getBoolean("success");
				qrresult.setRet(ret);
				if (!ret) {
					int errCode = new JSONObject(result).getInt("errorCode");
					String errMessage = new JSONObject(result)
							.getString("errorMsg");
					qrresult.setErrCode(errCode);
					qrresult.setErrMessage(errMessage);
					if (errCode != 2) {
						break;
					} else {
						QRClientUtil.setJsessionId("");
						continue;
					}
				}
				break;
			} catch (Exception ex) {
				ex.printStackTrace();
				qrresult.setRet(false);
				qrresult.setErrCode(1);
				qrresult.setErrMessage("服务器错误");
				break;
			}
		}
		return qrresult;
	}

	/**
	 * Same retry pattern. A successful reply is turned into an Ofuserinfo placed in the result.
	 */
	public QRResult queryUserInfo() {
		QRResult qrresult = new QRResult();
		for (int i = 0; i < 3; i++) {
			try {
				qrresult = ensureLogin();
				if (!qrresult.isRet())
					continue;

				JSONObject param = new JSONObject();
				String loginUrl = _url + "/queryUserInfo.action";
				String result = QRClientUtil.getContent(loginUrl, param);
				final boolean ret = new JSONObject(result)
						.getBoolean("success");
				qrresult.setRet(ret);
				if (!ret) {
					int errCode = new JSONObject(result).getInt("errorCode");
					String errMessage = new JSONObject(result)
							.getString("errorMsg");
					qrresult.setErrCode(errCode);
					qrresult.setErrMessage(errMessage);
					if (errCode != 2) {
						break;
					} else {
						QRClientUtil.setJsessionId("");
						continue;
					}
				}

				JSONObject jsonObj;
				jsonObj = new JSONObject(result).getJSONObject("data");
				if (jsonObj != null) {
					// Each field that is null or absent in the reply gets a default: role "0",
					// email, babyBirthday and mucPwd "", and babySex and mark 0. The mark is read
					// from the imreg key.
					Ofuserinfo ofuserinfo = new Ofuserinfo();
					ofuserinfo
							.setRole(jsonObj.isNull("role") ? "0" : jsonObj.getString("role"));
					ofuserinfo.setEmail(jsonObj.isNull("email") ? "" : jsonObj
							.getString("email"));
					ofuserinfo.setBabyBirthday(jsonObj.isNull("babyBirthday") ? ""
							: jsonObj.getString("babyBirthday"));
					ofuserinfo.setBabySex(jsonObj.isNull("babySex") ? 0
							: jsonObj.getInt("babySex"));
					ofuserinfo.setMark(jsonObj.isNull("imreg") ? 0
							: jsonObj.getInt("imreg"));
					ofuserinfo.setMucPwd(jsonObj.isNull("mucPwd") ? ""
							: jsonObj.getString("mucPwd"));
					qrresult.setResult(ofuserinfo);
				}
				break;
			} catch (Exception ex) {
				ex.printStackTrace();
				qrresult.setRet(false);
				qrresult.setErrCode(1);
				qrresult.setErrMessage("服务器错误");
				break;
			}
		}
		return qrresult;
	}

	/**
	 * Sends five fields of the given object under lowercase keys. The reply's data is not read, so
	 * success leaves result unset.
	 */
	public QRResult updateUserInfo(Ofuserinfo ofuserinfo) {
		QRResult qrresult = new QRResult();
		for (int i = 0; i < 3; i++) {
			try {
				qrresult = ensureLogin();
				if (!qrresult.isRet())
					continue;

				JSONObject param = new JSONObject();
				param.put("role", ofuserinfo.getRole());
				param.put("email", ofuserinfo.getEmail());
				param.put("babybirthday", ofuserinfo.getBabyBirthday());
				param.put("babysex", ofuserinfo.getBabySex());
				param.put("nickname", ofuserinfo.getNickName());
				String loginUrl = _url + "/updateUserInfo.action";
				String result = QRClientUtil.getContent(loginUrl, param);
				final boolean ret = new JSONObject(result)
						.getBoolean("success");
				qrresult.setRet(ret);
				if (!ret) {
					int errCode = new JSONObject(result).getInt("errorCode");
					String errMessage = new JSONObject(result)
							.getString("errorMsg");
					qrresult.setErrCode(errCode);
					qrresult.setErrMessage(errMessage);
					if (errCode != 2) {
						break;
					} else {
						QRClientUtil.setJsessionId("");
						continue;
					}
				}

				break;
			} catch (Exception ex) {
				ex.printStackTrace();
				qrresult.setRet(false);
				qrresult.setErrCode(1);
				qrresult.setErrMessage("服务器错误");
				break;
			}
		}
		return qrresult;
	}

	/**
	 * type and value are sent as integers. On success, level, update and awardmode from the data
	 * object are copied into a map that becomes the result.
	 */
	public QRResult addExp(String name, String subName, int type, int value,
			String tag, String comment) {
		QRResult qrresult = new QRResult();
		for (int i = 0; i < 3; i++) {
			try {
				qrresult = ensureLogin();
				if (!qrresult.isRet())
					continue;

				JSONObject param = new JSONObject();
				param.put("opname", name);
				param.put("opsubname", subName);
				param.put("type", new Integer(type));
				param.put("value", new Integer(value));
				param.put("tag", tag);
				param.put("comment", comment);
				String loginUrl = _url + "/addExp.action";
				String result = QRClientUtil.getContent(loginUrl, param);
				final boolean ret = new JSONObject(result)
						.getBoolean("success");
				qrresult.setRet(ret);
				if (!ret) {
					int errCode = new JSONObject(result).getInt("errorCode");
					String errMessage = new JSONObject(result)
							.getString("errorMsg");
					qrresult.setErrCode(errCode);
					qrresult.setErrMessage(errMessage);
					if (errCode != 2) {
						break;
					} else {
						QRClientUtil.setJsessionId("");
						continue;
					}
				}

				JSONObject jsonObj;
				jsonObj = new JSONObject(result).getJSONObject("data");
				if (jsonObj != null) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("level", new Integer(jsonObj.getInt("level")));
					map.put("update", new Integer(jsonObj.getInt("update")));
					map.put("awardmode",
							new Integer(jsonObj.getInt("awardmode")));

					qrresult.setResult(map);
				}
				break;
			} catch (Exception ex) {
				ex.printStackTrace();
				qrresult.setRet(false);
				qrresult.setErrCode(1);
				// Unlike the other catches, this message has the exception text appended after the
				// fixed prefix.
				qrresult.setErrMessage("服务器错误:" + ex.getMessage());
				break;
			}
		}
		return qrresult;
	}

	/**
	 * The JSON array is rebuilt from the list on every pass. An empty list sends an empty
	 * lstExpInfo array, and the reply is read into the same three-key map as addExp.
	 */
	public QRResult addExpList(List<Ophistory> lstExpInfo) {
		QRResult qrresult = new QRResult();
		for (int i = 0; i < 3; i++) {
			try {
				qrresult = ensureLogin();
				if (!qrresult.isRet())
					continue;

				JSONArray arrParam = new JSONArray();
				Iterator<Ophistory> iterator = lstExpInfo.iterator();
				Ophistory m;
				while (iterator.hasNext()) {
					m = iterator.next();
					JSONObject param1 = new JSONObject();
					param1.put("opname", m.getOpname());
					param1.put("opsubname", m.getOpsubname());
					param1.put("type", m.getType());
					param1.put("value", m.getValue());
					param1.put("tag", m.getTag());
					param1.put("comment", m.getComment());
					// An entry whose optime is null or empty is stamped with MyDate.getDateEN(),
					// so every entry sent carries an optime.
					param1.put("optime", TextUtils.isEmpty(m.getOptime())?MyDate
							.getDateEN():m.getOptime());
					arrParam.put(param1);
				}
				JSONObject param = new JSONObject();
				param.put("lstExpInfo", arrParam);

				String loginUrl = _url + "/addExpList.action";
				String result = QRClientUtil.getContent(loginUrl, param);
				final boolean ret = new JSONObject(result)
						.getBoolean("success");
				qrresult.setRet(ret);
				if (!ret) {
					int errCode = new JSONObject(result).getInt("errorCode");
					String errMessage = new JSONObject(result)
							.getString("errorMsg");
					qrresult.setErrCode(errCode);
					qrresult.setErrMessage(errMessage);
					if (errCode != 2) {
						break;
					} else {
						QRClientUtil.setJsessionId("");
						continue;
					}
				}

				JSONObject jsonObj;
				jsonObj = new JSONObject(result).getJSONObject("data");
				if (jsonObj != null) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("level", new Integer(jsonObj.getInt("level")));
					map.put("update", new Integer(jsonObj.getInt("update")));
					map.put("awardmode",
							new Integer(jsonObj.getInt("awardmode")));

					qrresult.setResult(map);
				}
				break;
			} catch (Exception ex) {
				ex.printStackTrace();
				qrresult.setRet(false);
				qrresult.setErrCode(1);
				qrresult.setErrMessage("服务器错误");
				break;
			}
		}
		return qrresult;
	}

	/**
	 * Same retry pattern. The data object is copied into an OfLevelInfo, with level and rank read
	 * as ints and days, storytime and onlinetime as longs.
	 */
	public QRResult queryLevelInfo() {
		QRResult qrresult = new QRResult();
		for (int i = 0; i < 3; i++) {
			try {
				qrresult = ensureLogin();
				if (!qrresult.isRet())
					continue;

				JSONObject param = new JSONObject();
				String loginUrl = _url + "/queryLevelInfo.action";
				String result = QRClientUtil.getContent(loginUrl, param);
				final boolean ret = new JSONObject(result)
						.getBoolean("success");
				qrresult.setRet(ret);
				if (!ret) {
					int errCode = new JSONObject(result).getInt("errorCode");
					String errMessage = new JSONObject(result)
							.getString("errorMsg");
					qrresult.setErrCode(errCode);
					qrresult.setErrMessage(errMessage);
					if (errCode != 2) {
						break;
					} else {
						QRClientUtil.setJsessionId("");
						continue;
					}
				}

				JSONObject jsonObj;
				jsonObj = new JSONObject(result).getJSONObject("data");
				if (jsonObj != null) {
					OfLevelInfo ofLevelInfo = new OfLevelInfo();
					ofLevelInfo.setLevel(jsonObj.getInt("level"));
					ofLevelInfo.setLevelPercent(jsonObj
							.getString("levelpercent"));
					ofLevelInfo.setRank(jsonObj.getInt("rank"));
					ofLevelInfo.setDays(jsonObj.getLong("days"));
					ofLevelInfo.setStoryTime(jsonObj.getLong("storytime"));
					ofLevelInfo.setOnlineTime(jsonObj.getLong("onlinetime"));
					// getJSONArray throws when usedCount is missing, so such a reply fails as a
					// whole with code 1 rather than giving an OfLevelInfo without a list.
					JSONArray arrUsedCount = jsonObj.getJSONArray("usedCount");
					if (arrUsedCount != null) {
						List<Map<String, Object>> lstUsedCount = new ArrayList<Map<String, Object>>();
						for (int j = 0; j < arrUsedCount.length(); j++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject objUsedCount = arrUsedCount
									.getJSONObject(j);
							// Each usedCount entry becomes a map with a name string and a used
							// int, kept in reply order.
							map.put("name", objUsedCount.getString("name"));
							map.put("used", objUsedCount.getInt("used"));

							lstUsedCount.add(map);
						}
						ofLevelInfo.setLstUsedCount(lstUsedCount);
					}
					qrresult.setResult(ofLevelInfo);
				}
				break;
			} catch (Exception e) {
				qrresult.setRet(false);
				qrresult.setErrCode(1);
				qrresult.setErrMessage("服务器错误");
				break;
			}
		}
		return qrresult;
	}

	/**
	 * Same retry pattern. On success the four int fields level, expression, edition and lamp fill
	 * an OfLevelRight.
	 */
	public QRResult queryLevelRight() {
		QRResult qrresult = new QRResult();
		for (int i = 0; i < 3; i++) {
			try {
				qrresult = ensureLogin();
				if (!qrresult.isRet())
					continue;

				JSONObject param = new JSONObject();
				String loginUrl = _url + "/querLevelRight.action";
				String result = QRClientUtil.getContent(loginUrl, param);
				final boolean ret = new JSONObject(result)
						.getBoolean("success");
				qrresult.setRet(ret);
				if (!ret) {
					int errCode = new JSONObject(result).getInt("errorCode");
					String errMessage = new JSONObject(result)
							.getString("errorMsg");
					qrresult.setErrCode(errCode);
					qrresult.setErrMessage(errMessage);
					if (errCode != 2) {
						break;
					} else {
						QRClientUtil.setJsessionId("");
						continue;
					}
				}

				JSONObject jsonObj;
				jsonObj = new JSONObject(result).getJSONObject("data");
				if (jsonObj != null) {
					OfLevelRight ofLevelRight = new OfLevelRight();
					ofLevelRight.setLevel(jsonObj.getInt("level"));
					ofLevelRight.setExpression(jsonObj.getInt("expression"));
					ofLevelRight.setEdition(jsonObj.getInt("edition"));
					ofLevelRight.setLamp(jsonObj.getInt("lamp"));
					qrresult.setResult(ofLevelRight);
				}
				break;
			} catch (Exception ex) {
				// Here exceptions are written through LiblogUtils with this class's tag instead of
				// being printed.
				LiblogUtils.fail(TAG, ex.getMessage());
				qrresult.setRet(false);
				qrresult.setErrCode(1);
				qrresult.setErrMessage("服务器错误");
				break;
			}
		}
		return qrresult;
	}

	/**
	 * Same retry pattern. The userlist array becomes a list of maps with username, role, nickname
	 * and logintime strings.
	 */
	public QRResult queryRecUserList() {
		QRResult qrresult = new QRResult();
		for (int i = 0; i < 3; i++) {
			try {
				qrresult = ensureLogin();
				if (!qrresult.isRet())
					continue;

				JSONObject param = new JSONObject();
				String loginUrl = _url + "/queryUserList.action";
				String result = QRClientUtil.getContent(loginUrl, param);
				final boolean ret = new JSONObject(result)
						.getBoolean("success");
				qrresult.setRet(ret);
				if (!ret) {
					int errCode = new JSONObject(result).getInt("errorCode");
					String errMessage = new JSONObject(result)
							.getString("errorMsg");
					qrresult.setErrCode(errCode);
					qrresult.setErrMessage(errMessage);
					if (errCode != 2) {
						break;
					} else {
						QRClientUtil.setJsessionId("");
						continue;
					}
				}

				JSONObject jsonObj;
				jsonObj = new JSONObject(result).getJSONObject("data");
				// A reply whose data or userlist is missing throws here and ends with code 1.
				JSONArray arrUserList = jsonObj.getJSONArray("userlist");
				if (arrUserList != null) {
					List<Map<String, Object>> lstUserList = new ArrayList<Map<String, Object>>();
					for (int j = 0; j < arrUserList.length(); j++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject objUserList = arrUserList
								.getJSONObject(j);
						map.put("username", objUserList.getString("username"));
						map.put("role", objUserList.getString("role"));
						map.put("nickname", objUserList.getString("nickname"));
						map.put("logintime",
								objUserList.getString("logintime"));

						lstUserList.add(map);
					}
					qrresult.setResult(lstUserList);
				}
				break;
			} catch (Exception e) {
				e.printStackTrace();
				qrresult.setRet(false);
				qrresult.setErrCode(1);
				qrresult.setErrMessage("服务器错误");
				break;
			}
		}
		return qrresult;
	}

	/**
	 * page and pagesize are passed through unchanged. The timeline array becomes a list of maps
	 * with event and time strings.
	 */
	public QRResult queryTimeLine(int page, int pageSize) {
		QRResult qrresult = new QRResult();
		for (int i = 0; i < 3; i++) {
			try {
				qrresult = ensureLogin();
				if (!qrresult.isRet())
					continue;

				JSONObject param = new JSONObject();
				param.put("page", new Integer(page));
				param.put("pagesize", new Integer(pageSize));
				String loginUrl = _url + "/queryTimeLine.action";
				String result = QRClientUtil.getContent(loginUrl, param);
				// Every raw reply is logged together with its URL before any parsing, whether it
				// succeeds or not.
				LiblogUtils.fail(TAG, loginUrl + " result:" + result);
				final boolean ret = new JSONObject(result)
						.getBoolean("success");
				qrresult.setRet(ret);
				if (!ret) {
					int errCode = new JSONObject(result).getInt("errorCode");
					String errMessage = new JSONObject(result)
							.getString("errorMsg");
					qrresult.setErrCode(errCode);
					qrresult.setErrMessage(errMessage);
					if (errCode != 2) {
						break;
					} else {
						QRClientUtil.setJsessionId("");
						continue;
					}
				}

				JSONObject jsonObj;
				jsonObj = new JSONObject(result).getJSONObject("data");
				JSONArray arrUserList = jsonObj.getJSONArray("timeline");
				if (arrUserList != null) {
					List<Map<String, Object>> lstUserList = new ArrayList<Map<String, Object>>();
					for (int j = 0; j < arrUserList.length(); j++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject objUserList = arrUserList
								.getJSONObject(j);
						map.put("event", objUserList.getString("event"));
						map.put("time", objUserList.getString("time"));

						lstUserList.add(map);
					}
					qrresult.setResult(lstUserList);
				}
				break;
			} catch (Exception ex) {
				LiblogUtils.fail(TAG, ex.getMessage());
				qrresult.setRet(false);
				qrresult.setErrCode(1);
				qrresult.setErrMessage("服务器错误");
				break;
			}
		}
		return qrresult;
	}

	/**
	 * Same retry pattern with an empty payload. No data is read, so only ret and the error fields
	 * matter.
	 */
	public QRResult setMUCRommMark() {
		QRResult qrresult = new QRResult();
		for (int i = 0; i < 3; i++) {
			try {
				qrresult = ensureLogin();
				if (!qrresult.isRet())
					continue;

				JSONObject param = new JSONObject();
				String loginUrl = _url + "/mucreg.action";
				String result = QRClientUtil.getContent(loginUrl, param);
				final boolean ret = new JSONObject(result)
						.getBoolean("success");
				qrresult.setRet(ret);
				if (!ret) {
					int errCode = new JSONObject(result).getInt("errorCode");
					String errMessage = new JSONObject(result)
							.getString("errorMsg");
					qrresult.setErrCode(errCode);
					qrresult.setErrMessage(errMessage);
					if (errCode != 2) {
						break;
					} else {
						QRClientUtil.setJsessionId("");
						continue;
					}
				}
				break;
			} catch (Exception e) {
				qrresult.setRet(false);
				qrresult.setErrCode(1);
				qrresult.setErrMessage("服务器错误");
				break;
			}
		}
		return qrresult;
	}

	/**
	 * On success the data object's token string becomes the result.
	 */
	public QRResult getToken() {
		QRResult qrresult = new QRResult();
		for (int i = 0; i < 3; i++) {
			try {
				// No ensureLogin here, so the token request goes out with whatever session is
				// current. Code 2 clears the session, logs in again and repeats the request.
				JSONObject param = new JSONObject();
				String loginUrl = _url + "/wechatToken.action";
				String result = QRClientUtil.getContent(loginUrl, param);
				final boolean ret = new JSONObject(result)
						.getBoolean("success");
				qrresult.setRet(ret);
				if (!ret) {
					int errCode = new JSONObject(result).getInt("errorCode");
					String errMessage = new JSONObject(result)
							.getString("errorMsg");
					qrresult.setErrCode(errCode);
					qrresult.setErrMessage(errMessage);
					if (errCode != 2) {
						break;
					} else {
						QRClientUtil.setJsessionId("");
						// The login result is discarded, so the next pass sends the token request
						// whatever the login outcome was.
						ensureLogin();
						continue;
					}
				}

				JSONObject jsonObj;
				jsonObj = new JSONObject(result).getJSONObject("data");
				if (jsonObj != null) {
					String token = jsonObj.getString("token");
					qrresult.setResult(token);
				}
				break;
			} catch (Exception ex) {
				ex.printStackTrace();
				qrresult.setRet(false);
				qrresult.setErrCode(1);
				qrresult.setErrMessage("服务器错误");
				break;
			}
		}
		return qrresult;
	}

	/**
	 * Same retry pattern. The num field from the data object is stored as the result, boxed as an
	 * Integer.
	 */
	public QRResult getWechatUserCount() {
		QRResult qrresult = new QRResult();
		for (int i = 0; i < 3; i++) {
			try {
				qrresult = ensureLogin();
				if (!qrresult.isRet())
					continue;

				JSONObject param = new JSONObject();
				String loginUrl = _url + "/getWechatUserCount.action";
				String result = QRClientUtil.getContent(loginUrl, param);
				final boolean ret = new JSONObject(result)
						.getBoolean("success");
				qrresult.setRet(ret);
				if (!ret) {
					int errCode = new JSONObject(result).getInt("errorCode");
					String errMessage = new JSONObject(result)
							.getString("errorMsg");
					qrresult.setErrCode(errCode);
					qrresult.setErrMessage(errMessage);
					if (errCode != 2) {
						break;
					} else {
						QRClientUtil.setJsessionId("");
						continue;
					}
				}

				JSONObject jsonObj;
				jsonObj = new JSONObject(result).getJSONObject("data");
				if (jsonObj != null) {
					int count = jsonObj.getInt("num");
					qrresult.setResult(count);
				}
				break;
			} catch (Exception ex) {
				ex.printStackTrace();
				qrresult.setRet(false);
				qrresult.setErrCode(1);
				qrresult.setErrMessage("服务器错误");
				break;
			}
		}
		return qrresult;
	}

	/**
	 * Needs no session before the first request and sends a fixed type value. Code 2 clears the
	 * session and logs in before the next pass, as in getToken.
	 */
	public QRResult queryVersionInfo() {
		QRResult qrresult = new QRResult();
		for (int i = 0; i < 3; i++) {
			try {
				JSONObject param = new JSONObject();
				String loginUrl = _url + "/version.action";
				param.put("type", "version.wifiq.soft");
				String result = QRClientUtil.getContent(loginUrl, param);
				final boolean ret = new JSONObject(result)
						.getBoolean("success");
				qrresult.setRet(ret);
				if (!ret) {
					int errCode = new JSONObject(result).getInt("errorCode");
					String errMessage = new JSONObject(result)
							.getString("errorMsg");
					qrresult.setErrCode(errCode);
					qrresult.setErrMessage(errMessage);
					if (errCode != 2) {
						break;
					} else {
						QRClientUtil.setJsessionId("");
						ensureLogin();
						continue;
					}
				}

				String jsonObj;
				// getString returns data as text, coercing it if the value is not a string, so the
				// caller receives a String either way.
				jsonObj = new JSONObject(result).getString("data");
				if (jsonObj != null) {
					qrresult.setResult(jsonObj);
				}
				break;
			} catch (Exception ex) {
				ex.printStackTrace();
				qrresult.setRet(false);
				qrresult.setErrCode(1);
				qrresult.setErrMessage("服务器错误");
				break;
			}
		}
		return qrresult;
	}
}
