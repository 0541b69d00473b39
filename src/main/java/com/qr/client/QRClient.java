/*
 * Wraps a remote account and content service. Each public call builds a JSONObject of parameters
 * and sends it through QRClientUtil.getContent to the base URL plus an ".action" path. It then
 * turns the reply's success, errorCode, errorMsg and data fields into a QRResult. setLoginData
 * sets the credentials, stores the password Blowfish-encrypted and clears the session id that
 * QRClientUtil keeps. Most calls first go through ensureLogin, which reuses a non-empty session id
 * or else calls login; on errorCode 2 they clear the session id and retry, up to three attempts.
 */
package com.qr.client;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.qrobotmini.utils.LogUtility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance keeps its own credentials and base URL. The cipher is static, and the session id
 * is read and written through static QRClientUtil methods, so instances share whatever session
 * those methods hold.
 */
public class QRClient
{	
	
	/**
	 * Log tag passed to LogUtility in queryLevelRight's and queryTimeLine's catch blocks and in
	 * queryTimeLine's dump of the raw reply.
	 */
	private static String TAG = "QRClient";
	/**
	 * One static cipher encrypts every password passed to setLoginData. Changing its key changes
	 * the encrypted password sent to the server for the same user input.
	 */
	private static Blowfish _encoder = new Blowfish("BLOWFISH_KEY_PLACEHOLDER");
	/**
	 * The empty-string defaults make isLoginParamValid false, and make login refuse to send, until
	 * setLoginData is called. _password only ever holds the encrypted form or the empty default.
	 */
	private String _username = "", _password = "", _deviceid = "", _url;

    /**
     * The base is stored as given and each endpoint appends "/name.action". A base that already
     * ends in "/" therefore produces "//" before the path.
     */
    public QRClient(String url){
    	_url = url;
    }

    /**
     * Returns the device id last passed to setLoginData, or "" if none was set.
     */
    public String getLoadedDeviceId(){
        return _deviceid;
    }
    
    /**
     * The password is encrypted at once. The shared session id is cleared so the next ensureLogin
     * logs in fresh with these credentials instead of reusing a session from earlier ones.
     */
    public void setLoginData(String username, String password, String deviceid){
    	_username = username;
    	_password = _encoder.encryptString(password);
    	_deviceid = deviceid;
    	QRClientUtil.setJsessionId("");
    }

	/**
	 * Only the base for later requests changes; the current session id is kept. ensureLogin
	 * therefore keeps reusing it against the new base until a reply carries errorCode 2.
	 */
	public void setURL(String URL) {
        this._url = URL;
    }
	
	/**
	 * True only when the encrypted password, the username and the device id are all non-empty;
	 * TextUtils.isEmpty also counts null as empty.
	 */
	public boolean isLoginParamValid(){
		if(TextUtils.isEmpty(_password) || TextUtils.isEmpty(_username) || TextUtils.isEmpty(_deviceid))
			return false;
		return true;
	}

    /**
     * Authenticates with the stored username, encrypted password and device id. Unlike the other
     * calls it neither checks nor changes the session id. ensureLogin depends on QRClientUtil
     * holding a non-empty id after a successful exchange.
     */
    public QRResult login()
    {
    	QRResult qrresult = new QRResult();
		try {			
			JSONObject param = new JSONObject();  
			param.put("username", _username);  
			param.put("password", _password );  		
			param.put("deviceid", _deviceid);  
			// Only the username and device id are checked, and the password field is sent whatever
			// it holds. If either checked value is empty, the result is errCode 1 and no request
			// is made.
			if(TextUtils.isEmpty(_username) ||TextUtils.isEmpty(_deviceid))
			{
				qrresult.setRet(false);
				qrresult.setErrCode(1);
				qrresult.setErrMessage("登陸信息為空");					
			}
			else
			{
				String loginUrl = _url + "/login.action";
				String result = QRClientUtil.getContent(loginUrl,param);
				
	            // The reply text is parsed again for every field read. A reply that is not JSON,
	            // or that lacks "success", throws and ends in the catch as errCode 1.
	            boolean ret = new JSONObject(result).getBoolean("success");
	            qrresult.setRet(ret);
	            if(!ret)
	            {
		            // On failure the server's own errorCode and errorMsg are copied through. If
		            // either key is missing, the catch overwrites ret, errCode and message with
		            // the generic server error.
		            int errCode = new JSONObject(result).getInt("errorCode");		            
		            String errMessage = new JSONObject(result).getString("errorMsg");
		            qrresult.setErrCode(errCode);
		            qrresult.setErrMessage(errMessage);
	            }
			}


		} catch (Exception ex) {
			// Every exception thrown in this method is folded into ret false, errCode 1 and a
			// fixed message, so callers cannot tell one cause from another.
			ex.printStackTrace();
	        qrresult.setRet(false);
	        qrresult.setErrCode(1);
	        qrresult.setErrMessage("服务器错误");			
		}
	
		return qrresult;
    }
    
    /**
     * Returns a new success result without contacting the server whenever a session id is present;
     * only an empty id triggers login. The id is not checked here, so a stale one only shows up
     * later, when a request returns errorCode 2.
     */
    public QRResult ensureLogin(){
    	
    	String sessionId = QRClientUtil.getJsessionId();
    	QRResult result;
    	// Expects getJsessionId to return a string. Every path in this class that drops the
    	// session stores "" rather than null.
    	if (sessionId.length() > 0) {
    		result = new QRResult();
            result.setRet(true);
            return result;
    	
        }
        return login();
    }
	
    /**
     * Registers an account without a session. The hid, the qid and the password exactly as passed,
     * not run through the cipher, go to registerUser.action. On success the device id in
     * data.deviceid becomes the result.
     */
    public QRResult regUser(String hid,String qid,String password )
    {
    	QRResult qrresult = new QRResult();
		try {			
			JSONObject param = new JSONObject();  
			param.put("hid", hid);  
			param.put("password", password );  		
			param.put("qid", qid);  
			
			String loginUrl = _url + "/registerUser.action";
			String result = QRClientUtil.getContent(loginUrl,param);
			
            boolean ret = new JSONObject(result).getBoolean("success");
            qrresult.setRet(ret);
            if(!ret)
            {
	            int errCode = new JSONObject(result).getInt("errorCode");		            
	            String errMessage = new JSONObject(result).getString("errorMsg");
	            qrresult.setErrCode(errCode);
	            qrresult.setErrMessage(errMessage);
            }
            else
            {
            	// org.json's getJSONObject throws when "data" is missing or is not an object. A
            	// success reply without it therefore ends in the catch with ret reset to false.
            	JSONObject jsonObj = new JSONObject(result).getJSONObject("data");
            	if(jsonObj !=null)
            	{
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

    /**
     * Makes up to three attempts, each starting with ensureLogin. If that login fails, the loop
     * just tries again, so three failed logins return the last login failure. A successful reply
     * returns at once, with data.devicename as the result. Example: attempt 1 uses a stale session
     * and gets errorCode 2, so the id is cleared; attempt 2 logs in again and the resent request
     * succeeds.
     */
    public QRResult queryDeviceName(){
    	QRResult qrresult = new QRResult();
		try {
			for(int i = 0; i < 3; i++){
				// qrresult is replaced by the ensureLogin result on every pass. The request path
				// reuses that same object, so its ret is overwritten with the reply's own success
				// flag.
				qrresult = ensureLogin();
				if(qrresult.isRet()){
					JSONObject param = new JSONObject();  
		
					String loginUrl = _url + "/queryDeviceName.action";
					String result = QRClientUtil.getContent(loginUrl,param);	
		            boolean ret = new JSONObject(result).getBoolean("success");
		            qrresult.setRet(ret);
		            if(ret)
		            {
		            	JSONObject jsonObj = new JSONObject(result).getJSONObject("data");
		            	if(jsonObj !=null)
		            	{
		            		String deviceName = jsonObj.getString("devicename");	
		            		qrresult.setResult(deviceName);
		            	}
		            	return qrresult;		            	
		            }
		            else
		            {
			            int errCode = new JSONObject(result).getInt("errorCode");		            
			            String errMessage = new JSONObject(result).getString("errorMsg");
			            qrresult.setErrCode(errCode);
			            qrresult.setErrMessage(errMessage);		            
			            // errCode 2 is the only code that leads to a retry. Clearing the id makes
			            // the next pass's ensureLogin call login. Any other code returns at once,
			            // and three errorCode 2 replies in a row return ret false with errCode 2.
			            if(errCode==2)
			            	QRClientUtil.setJsessionId("");
			            else
			            	return qrresult;
		            }
				}				
			}
		}catch (Exception ex) {
				// errCode and message replace any server error copied on an earlier pass, so only
				// the generic server error reaches the caller.
				ex.printStackTrace();
		        qrresult.setRet(false);
		        qrresult.setErrCode(1);
		        qrresult.setErrMessage("服务器错误");			
		}
	
		return qrresult;
    }


    /**
     * Sends the new name as "devicename". Success carries no result value, so callers check only
     * isRet. Uses the same three-attempt session retry as queryDeviceName.
     */
    public QRResult updateDeviceName(String deviceName){
    	QRResult qrresult = new QRResult();
		try {
			for(int i = 0; i < 3; i++){
				qrresult = ensureLogin();
				
				if(qrresult.isRet()){
					JSONObject param = new JSONObject();  
					param.put("devicename", deviceName);

					String loginUrl = _url + "/updateDeviceName.action";
					String result = QRClientUtil.getContent(loginUrl,param);	

		            boolean ret = new JSONObject(result).getBoolean("success");
		            qrresult.setRet(ret);
		            if(ret){
		            	return qrresult;
		            }
		            else{
			            int errCode = new JSONObject(result).getInt("errorCode");		            
			            String errMessage = new JSONObject(result).getString("errorMsg");
			            qrresult.setErrCode(errCode);
			            qrresult.setErrMessage(errMessage);		            
			            if(errCode==2) 
			            	QRClientUtil.setJsessionId("");
			            else
			            	return qrresult;
		            }
				}				
			}
		}catch (Exception ex) {
				ex.printStackTrace();
		        qrresult.setRet(false);
		        qrresult.setErrCode(1);
		        qrresult.setErrMessage("服务器错误");			
		}
	
		return qrresult;
    }
    /**
     * Builds an Ofuserinfo from data.role, email, babyBirthday and babySex. Each getString or
     * getInt throws if its key is missing, which turns the whole call into the generic server
     * error.
     */
    public QRResult queryUserInfo(){
    	QRResult qrresult = new QRResult();
		try {
			for(int i = 0; i < 3; i++){
				qrresult = ensureLogin();
				if(qrresult.isRet()){
					JSONObject param = new JSONObject();  
		
					String loginUrl = _url + "/queryUserInfo.action";
					String result = QRClientUtil.getContent(loginUrl,param);	
		            boolean ret = new JSONObject(result).getBoolean("success");
		            qrresult.setRet(ret);
		            if(ret)
		            {
		            	JSONObject jsonObj = new JSONObject(result).getJSONObject("data");
		            	if(jsonObj !=null)
		            	{
		            		Ofuserinfo ofuserinfo = new Ofuserinfo();
		            		ofuserinfo.setRole(jsonObj.getString("role"));
		            		ofuserinfo.setEmail(jsonObj.getString("email"));
		            		ofuserinfo.setBabyBirthday(jsonObj.getString("babyBirthday"));
		            		// babySex is the only field read as an int; the other three stay
		            		// strings.
		            		ofuserinfo.setBabySex(jsonObj.getInt("babySex"));		            			            		
		            		qrresult.setResult(ofuserinfo);
		            	}
		            	return qrresult;		            	
		            }
		            else
		            {
			            int errCode = new JSONObject(result).getInt("errorCode");		            
			            String errMessage = new JSONObject(result).getString("errorMsg");
			            qrresult.setErrCode(errCode);
			            qrresult.setErrMessage(errMessage);		            
			            if(errCode==2) 
			            	QRClientUtil.setJsessionId("");
			            else
			            	return qrresult;
		            }
				}				
			}
		}catch (Exception ex) {
				ex.printStackTrace();
		        qrresult.setRet(false);
		        qrresult.setErrCode(1);
		        qrresult.setErrMessage("服务器错误");			
		}
	
		return qrresult;
    }

  /**
   * The request keys are all lower case (babybirthday, babysex), while queryUserInfo reads
   * babyBirthday and babySex from replies. Keep each side matched to the server when editing
   * either one.
   */
  public QRResult updateUserInfo(Ofuserinfo ofuserinfo){
	QRResult qrresult = new QRResult();
	try {
		for(int i = 0; i < 3; i++){
			qrresult = ensureLogin();
			if(qrresult.isRet()){
				JSONObject param = new JSONObject();  
				// ofuserinfo must not be null. A null argument throws on this first getter call
				// and is reported as errCode 1.
				param.put("role", ofuserinfo.getRole());			
				param.put("email", ofuserinfo.getEmail());
				param.put("babybirthday", ofuserinfo.getBabyBirthday());
				param.put("babysex",ofuserinfo.getBabySex());
				param.put("nickname", ofuserinfo.getNickName());
				String loginUrl = _url + "/updateUserInfo.action";
				String result = QRClientUtil.getContent(loginUrl,param);
				
	            boolean ret = new JSONObject(result).getBoolean("success");
	            qrresult.setRet(ret);
	            // Success returns with no result value set.
	            if(ret){
	            	return qrresult;
	            }
	            else{
		            int errCode = new JSONObject(result).getInt("errorCode");		            
		            String errMessage = new JSONObject(result).getString("errorMsg");
		            qrresult.setErrCode(errCode);
		            qrresult.setErrMessage(errMessage);		            
		            if(errCode==2) 
		            	QRClientUtil.setJsessionId("");
		            else
		            	return qrresult;
	            }
			}				
		}
	}catch (Exception ex) {
			ex.printStackTrace();
	        qrresult.setRet(false);
	        qrresult.setErrCode(1);
	        qrresult.setErrMessage("服务器错误");			
	}
	
	return qrresult;
  }
  /**
   * Records one experience event. On success, data.level, data.update and data.awardmode are
   * copied into a Map of Integers. For example, data {"level":3,"update":1,"awardmode":0} gives
   * {level=3, update=1, awardmode=0}.
   */
  public QRResult addExp(String name,String subName,int type,int value,String tag,String comment) {
		
    	QRResult qrresult = new QRResult();
		try {
			for(int i = 0; i < 3; i++){
				qrresult = ensureLogin();
				if(qrresult.isRet()){
					JSONObject param = new JSONObject();  
					param.put("opname", name );			
					param.put("opsubname", subName);
					param.put("type", new Integer(type));
					param.put("value", new Integer(value));
					param.put("tag", tag);
					param.put("comment", comment);
					String loginUrl = _url + "/addExp.action";
					String result = QRClientUtil.getContent(loginUrl,param);	
					
		            boolean ret = new JSONObject(result).getBoolean("success");
		            qrresult.setRet(ret);
		            if(ret){
		            	JSONObject jsonObj = new JSONObject(result).getJSONObject("data");
		            	if(jsonObj !=null){
		            		Map<String, Object> map = new HashMap<String, Object>();
		            		// All three keys are required; a reply missing any of them throws
		            		// before setResult, so no partial map is returned.
		            		map.put("level", new Integer(jsonObj.getInt("level")));
		            		map.put("update", new Integer(jsonObj.getInt("update")));
		            		map.put("awardmode", new Integer(jsonObj.getInt("awardmode")));
		            		qrresult.setResult(map);
		            	}
		            	return qrresult;		            	
		            }
		            else{
			            int errCode = new JSONObject(result).getInt("errorCode");		            
			            String errMessage = new JSONObject(result).getString("errorMsg");
			            qrresult.setErrCode(errCode);
			            qrresult.setErrMessage(errMessage);		            
			            if(errCode==2) 
			            	QRClientUtil.setJsessionId("");
			            else
			            	return qrresult;
		            }
				}				
			}
		}catch (Exception ex) {
				ex.printStackTrace();
		        qrresult.setRet(false);
		        qrresult.setErrCode(1);
		        // Unlike the other calls, this catch appends the exception message to the error
		        // text.
		        qrresult.setErrMessage("服务器错误:" +ex.getMessage() );			
		}
	
		return qrresult;
  }
  
  /**
   * Sends each Ophistory, with its optime, as one element of a JSON array under "lstExpInfo", in
   * list order. An empty list still sends an empty array, and a null list throws and becomes
   * errCode 1. The reply is handled the same way as in addExp.
   */
  public QRResult addExpList(List<Ophistory> lstExpInfo) {
		
    	QRResult qrresult = new QRResult();
		try {
			for(int i = 0; i < 3; i++){
				qrresult = ensureLogin();
				if(qrresult.isRet()){
					// The array is rebuilt on every pass, so a retry after errorCode 2 resends the
					// whole list.
					JSONArray arrParam = new JSONArray();
					for(Ophistory m:lstExpInfo)
					{
						JSONObject param = new JSONObject(); 
						param.put("opname", m.getOpname() );			
						param.put("opsubname", m.getOpsubname());
						param.put("type", m.getType());
						param.put("value", m.getValue());
						param.put("tag", m.getTag());
						param.put("comment", m.getComment());
						param.put("optime",m.getOptime());
						arrParam.put(param);
					}
					JSONObject param = new JSONObject(); 
					param.put("lstExpInfo", arrParam);

					String loginUrl = _url + "/addExpList.action";
					String result = QRClientUtil.getContent(loginUrl,param);	
					
		            boolean ret = new JSONObject(result).getBoolean("success");
		            qrresult.setRet(ret);
		            if(ret){
		            	JSONObject jsonObj = new JSONObject(result).getJSONObject("data");
		            	if(jsonObj !=null){
		            		Map<String, Object> map = new HashMap<String, Object>();
		            		map.put("level", new Integer(jsonObj.getInt("level")));
		            		map.put("update", new Integer(jsonObj.getInt("update")));
		            		map.put("awardmode", new Integer(jsonObj.getInt("awardmode")));
		            		qrresult.setResult(map);
		            	}
		            	return qrresult;		            	
		            }
		            else{
			            int errCode = new JSONObject(result).getInt("errorCode");		            
			            String errMessage = new JSONObject(result).getString("errorMsg");
			            qrresult.setErrCode(errCode);
			            qrresult.setErrMessage(errMessage);		            
			            if(errCode==2) 
			            	QRClientUtil.setJsessionId("");
			            else
			            	return qrresult;
		            }
				}				
			}
		}catch (Exception ex) {
				ex.printStackTrace();
		        qrresult.setRet(false);
		        qrresult.setErrCode(1);
		        qrresult.setErrMessage("服务器错误");			
		}
	
		return qrresult;
  }

  /**
   * Fills an OfLevelInfo from data. Counters are read with getInt or getLong, levelpercent is kept
   * as a string, and usedCount becomes a list of maps with "name" and "used". This catch neither
   * prints nor logs the exception.
   */
  public QRResult queryLevelInfo(){
		QRResult qrresult = new QRResult();
		try {
			for(int i = 0; i < 3; i++){
				qrresult = ensureLogin();
				if(qrresult.isRet()){
					JSONObject param = new JSONObject();  
	
					String loginUrl = _url + "/queryLevelInfo.action";
					String result = QRClientUtil.getContent(loginUrl,param);	
		            boolean ret = new JSONObject(result).getBoolean("success");
		            qrresult.setRet(ret);
		            if(ret)
		            {
		            	JSONObject jsonObj = new JSONObject(result).getJSONObject("data");
		            	if(jsonObj !=null)
		            	{
		            		OfLevelInfo ofLevelInfo= new OfLevelInfo();
		            		ofLevelInfo.setLevel(jsonObj.getInt("level"));
		            		ofLevelInfo.setLevelPercent(jsonObj.getString("levelpercent"));
		            		ofLevelInfo.setRank(jsonObj.getInt("rank"));
		            		ofLevelInfo.setDays(jsonObj.getLong("days"));
		            		ofLevelInfo.setStoryTime(jsonObj.getLong("storytime"));
		            		ofLevelInfo.setOnlineTime(jsonObj.getLong("onlinetime"));
		            		ofLevelInfo.setRobCount(jsonObj.getInt("robCount"));
		            		ofLevelInfo.setNextLevelPoint(jsonObj.getLong("nextLevelPoint"));
		            		ofLevelInfo.setPoint(jsonObj.getLong("point"));
		            		// getJSONArray throws when usedCount is absent, so every key read here
		            		// must be present for the parse to succeed.
		            		JSONArray arrUsedCount = jsonObj.getJSONArray("usedCount");
		            		ofLevelInfo.setLastWeekRank(jsonObj.getInt("lastweekrank"));
		            		ofLevelInfo.setNextLevelNeedSeconds(jsonObj.getInt("nextLevelNeedSeconds"));
		            		if(arrUsedCount != null)
		            		{
		            			List<Map<String, Object>> lstUsedCount = new ArrayList<Map<String, Object>>();
		            			// Entries keep the array's order; "used" is stored as an Integer
		            			// and "name" as a string.
		            			for(int j=0;j<arrUsedCount.length();j++){
		            				Map<String, Object> map = new HashMap<String, Object>();
		            				JSONObject objUsedCount = (JSONObject)arrUsedCount.getJSONObject(j);
		            				map.put("name", objUsedCount.getString("name"));		            				
		            				map.put("used", objUsedCount.getInt("used"));
		            				lstUsedCount.add(map);
		            			}
		            			ofLevelInfo.setLstUsedCount(lstUsedCount);
		            		}
		            		qrresult.setResult(ofLevelInfo);
		            	}
		            	return qrresult;		            	
		            }
		            else
		            {
			            int errCode = new JSONObject(result).getInt("errorCode");		            
			            String errMessage = new JSONObject(result).getString("errorMsg");
			            qrresult.setErrCode(errCode);
			            qrresult.setErrMessage(errMessage);		            
			            if(errCode==2) 
			            	QRClientUtil.setJsessionId("");
			            else
			            	return qrresult;
		            }
				}				
			}
		}catch (Exception ex) {
				
		        qrresult.setRet(false);
		        qrresult.setErrCode(1);
		        qrresult.setErrMessage("服务器错误");			
		}
	
		return qrresult;
  }
  

  /**
   * Reads level, expression, edition and lamp as ints into an OfLevelRight. Exceptions are logged
   * through LogUtility with their message rather than printed.
   */
  public QRResult queryLevelRight(){
		QRResult qrresult = new QRResult();
		try {
			for(int i = 0; i < 3; i++){
				qrresult = ensureLogin();
				if(qrresult.isRet()){
					JSONObject param = new JSONObject();  
	
					
					String loginUrl = _url + "/querLevelRight.action";
					String result = QRClientUtil.getContent(loginUrl,param);	
		            boolean ret = new JSONObject(result).getBoolean("success");
		            qrresult.setRet(ret);
		            if(ret)
		            {
		            	JSONObject jsonObj = new JSONObject(result).getJSONObject("data");
		            	if(jsonObj !=null)
		            	{
		            		OfLevelRight ofLevelRight= new OfLevelRight();
		            		ofLevelRight.setLevel(jsonObj.getInt("level"));
		            		ofLevelRight.setExpression(jsonObj.getInt("expression"));
		            		ofLevelRight.setEdition(jsonObj.getInt("edition"));
		            		ofLevelRight.setLamp(jsonObj.getInt("lamp"));
		            		qrresult.setResult(ofLevelRight);
		            	}
		            	return qrresult;		            	
		            }
		            else
		            {
			            int errCode = new JSONObject(result).getInt("errorCode");		            
			            String errMessage = new JSONObject(result).getString("errorMsg");
			            qrresult.setErrCode(errCode);
			            qrresult.setErrMessage(errMessage);		            
			            if(errCode==2) 
			            	QRClientUtil.setJsessionId("");
			            else
			            	return qrresult;
		            }
				}				
			}
		
		}catch(Exception ex){
			 LogUtility.e(TAG, ex.getMessage());
			 qrresult.setRet(false);
		        qrresult.setErrCode(1);
		        qrresult.setErrMessage("服务器错误");			
			
		}
			
	
		return qrresult;
}

/**
 * Reads data.userlist into a list of maps with username, role, nickname and logintime, all kept as
 * strings. A reply missing data, userlist or any entry field throws into the catch.
 */
public QRResult queryRecUserList(){
	QRResult qrresult = new QRResult();
	try {
		for(int i = 0; i < 3; i++){
			qrresult = ensureLogin();
			if(qrresult.isRet()){
				JSONObject param = new JSONObject();  
				String loginUrl = _url + "/queryUserList.action";
				String result = QRClientUtil.getContent(loginUrl,param);	
	            boolean ret = new JSONObject(result).getBoolean("success");
	            qrresult.setRet(ret);
	            if(ret)
	            {
	            	JSONObject jsonObj = new JSONObject(result).getJSONObject("data");
	            	JSONArray arrUserList = jsonObj.getJSONArray("userlist");
	            	if(arrUserList !=null){
	            		List<Map<String, Object>> lstUserList = new ArrayList<Map<String, Object>>();
	            		for(int j=0;j<arrUserList.length();j++){
	            			Map<String, Object> map = new HashMap<String, Object>();
	            			JSONObject objUserList = (JSONObject)arrUserList.getJSONObject(j);
	            			map.put("username", objUserList.getString("username"));
	            			map.put("role", objUserList.getString("role"));
	            			map.put("nickname", objUserList.getString("nickname"));
	            			map.put("logintime", objUserList.getString("logintime"));
	            			lstUserList.add(map);
	            		}
	            		qrresult.setResult(lstUserList);
	            	}
	            	return qrresult;		            	
	            }
	            else
	            {
		            int errCode = new JSONObject(result).getInt("errorCode");		            
		            String errMessage = new JSONObject(result).getString("errorMsg");
		            qrresult.setErrCode(errCode);
		            qrresult.setErrMessage(errMessage);		            
		            if(errCode==2) 
		            	QRClientUtil.setJsessionId("");
		            else
		            	return qrresult;
	            }
			}				
		}
	}catch (Exception ex) {	
			ex.printStackTrace();
	        qrresult.setRet(false);
	        qrresult.setErrCode(1);
	        qrresult.setErrMessage("服务器错误");			
	}

	return qrresult;
}

/**
 * Requests one page of the timeline. page and pagesize are passed through unchecked, and each
 * entry keeps event and time as strings.
 */
public QRResult queryTimeLine(int page,int pageSize){
	QRResult qrresult = new QRResult();
	try {
		for(int i = 0; i < 3; i++){
			qrresult = ensureLogin();
			if(qrresult.isRet()){
				JSONObject param = new JSONObject();  
					
				param.put("page", new Integer(page));  
				param.put("pagesize", new Integer(pageSize));

				String loginUrl = _url + "/queryTimeLine.action";
				String result = QRClientUtil.getContent(loginUrl,param);	
				// The raw reply is logged at debug level on every attempt, before it is parsed.
				LogUtility.d(TAG, loginUrl + " result:" +result);
				boolean ret = new JSONObject(result).getBoolean("success");
	            qrresult.setRet(ret);
	            if(ret)
	            {
	            	JSONObject jsonObj = new JSONObject(result).getJSONObject("data");
	            	JSONArray arrUserList = jsonObj.getJSONArray("timeline");
	            	if(arrUserList !=null){
	            		List<Map<String, Object>> lstUserList = new ArrayList<Map<String, Object>>();
	            		for(int j=0;j<arrUserList.length();j++){
	            			Map<String, Object> map = new HashMap<String, Object>();
	            			JSONObject objUserList = (JSONObject)arrUserList.getJSONObject(j);
	            			map.put("event", objUserList.getString("event"));
	            			map.put("time", objUserList.getString("time"));
	            			lstUserList.add(map);
	            		}
	            		qrresult.setResult(lstUserList);
	            	}
	            	return qrresult;		            	
	            }
	            else
	            {
		            int errCode = new JSONObject(result).getInt("errorCode");		            
		            String errMessage = new JSONObject(result).getString("errorMsg");
		            qrresult.setErrCode(errCode);
		            qrresult.setErrMessage(errMessage);		            
		            if(errCode==2) 
		            	QRClientUtil.setJsessionId("");
		            else
		            	return qrresult;
	            }
			}				
		}
	}catch (Exception ex) {	
		    LogUtility.e(TAG, ex.getMessage());
        qrresult.setRet(false);
        qrresult.setErrCode(1);
        qrresult.setErrMessage("服务器错误");			
	}

	return qrresult;
}


/**
 * Asks whether item acid has been shared. The result is whatever object the reply's isShared
 * holds, or Boolean false when the key is absent. Callers should only assume a Boolean if the
 * server sends one.
 */
public QRResult isShared(int id){
	QRResult qrresult = new QRResult();
	try {
		for(int i = 0; i < 3; i++){
			qrresult = ensureLogin();
			if(qrresult.isRet()){
				JSONObject param = new JSONObject();  				

				String loginUrl = _url + "/queryShare.action";
				param.put("acid", new Integer(id));
				String result = QRClientUtil.getContent(loginUrl,param);	
	            boolean ret = new JSONObject(result).getBoolean("success");
	            qrresult.setRet(ret);
	            if(ret)
	            {
	            	JSONObject jsonObj = new JSONObject(result).getJSONObject("data");
	            	if(jsonObj !=null)
	            	{
	            		qrresult.setResult(jsonObj.has("isShared") ? jsonObj.get("isShared") : false);
	            	}
	            	return qrresult;		            	
	            }
	            else
	            {
		            int errCode = new JSONObject(result).getInt("errorCode");		            
		            String errMessage = new JSONObject(result).getString("errorMsg");
		            qrresult.setErrCode(errCode);
		            qrresult.setErrMessage(errMessage);		            
		            if(errCode==2) 
		            	QRClientUtil.setJsessionId("");
		            else
		            	return qrresult;
	            }
			}				
		}
	}catch (Exception ex) {	
        qrresult.setRet(false);
        qrresult.setErrCode(1);
        qrresult.setErrMessage("服务器错误");			
	}

	return qrresult;
}

/**
 * Reports a share of item acid on the given channel. Success returns with no result value.
 */
public QRResult share(int id,String channel){
	QRResult qrresult = new QRResult();
	try {
		for(int i = 0; i < 3; i++){
			qrresult = ensureLogin();
			if(qrresult.isRet()){
				JSONObject param = new JSONObject();  
					
				String loginUrl = _url + "/share.action";
				param.put("acid", new Integer(id));
				param.put("channel", channel);
				String result = QRClientUtil.getContent(loginUrl,param);	
				
	            boolean ret = new JSONObject(result).getBoolean("success");
	            qrresult.setRet(ret);
	            if(ret)
	            {
	            	return qrresult;		            	
	            }
	            else
	            {
		            int errCode = new JSONObject(result).getInt("errorCode");		            
		            String errMessage = new JSONObject(result).getString("errorMsg");
		            qrresult.setErrCode(errCode);
		            qrresult.setErrMessage(errMessage);		            
		            if(errCode==2) 
		            	QRClientUtil.setJsessionId("");
		            else
		            	return qrresult;
	            }
			}				
		}
	}catch (Exception ex) {	
		    ex.printStackTrace();
	        qrresult.setRet(false);
	        qrresult.setErrCode(1);
	        qrresult.setErrMessage("服务器错误");			
	}

	return qrresult;
}

/**
 * Sends a connection log without ensureLogin and without retries. An errorCode 2 still clears the
 * session id, which only makes the next session-based call log in first.
 */
public QRResult saveConnectInfo(String phoneType,String sysVer,String btAdress,int flagConnect,String note){
	QRResult qrresult = new QRResult();
	try {			
			JSONObject param = new JSONObject();  
			String loginUrl = _url + "/connectLog.action";
			param.put("phoneType", phoneType);
			param.put("sysVer", sysVer);
			param.put("btAdress", btAdress);
			// flagConnect is sent under the key "connect".
			param.put("connect", flagConnect);
			param.put("note", note);

			String result = QRClientUtil.getContent(loginUrl,param);	
			
            boolean ret = new JSONObject(result).getBoolean("success");
            qrresult.setRet(ret);
            if(!ret)
            {
	            int errCode = new JSONObject(result).getInt("errorCode");		            
	            String errMessage = new JSONObject(result).getString("errorMsg");
	            qrresult.setErrCode(errCode);
	            qrresult.setErrMessage(errMessage);		            
	            if(errCode==2) 
	            	QRClientUtil.setJsessionId("");
            }
	}catch (Exception ex) {	
        ex.printStackTrace();
        qrresult.setRet(false);
        qrresult.setErrCode(1);
        qrresult.setErrMessage("服务器错误");			
	}

	return qrresult;
}

/**
 * This request goes to the url argument rather than _url, while ensureLogin still logs in against
 * _url. The result is Boolean true when data.flagExist is non-zero. flagExist must arrive as a
 * JSON integer, since any other type fails the Integer cast and ends as errCode 1.
 */
public QRResult isUserExist(String url,String qid){
	QRResult qrresult = new QRResult();
	try {
		for(int i = 0; i < 3; i++){
			qrresult = ensureLogin();
			if(qrresult.isRet()){
				JSONObject param = new JSONObject();
	
				String loginUrl = url + "/isUserExist.action";
				param.put("qid", qid);
				String result = QRClientUtil.getContent(loginUrl,param);	
	            boolean ret = new JSONObject(result).getBoolean("success");
	            qrresult.setRet(ret);
	            if(ret)
	            {
	            	JSONObject jsonObj = new JSONObject(result).getJSONObject("data");
	            	if(jsonObj !=null)
	            	{
	            		// Example: a flagExist of 0 gives false, and 1 gives true.
	            		qrresult.setResult((((Integer)jsonObj.get("flagExist")).intValue() != 0 ) );
	            	}
	            	return qrresult;		            	
	            }
	            else
	            {
		            int errCode = new JSONObject(result).getInt("errorCode");		            
		            String errMessage = new JSONObject(result).getString("errorMsg");
		            qrresult.setErrCode(errCode);
		            qrresult.setErrMessage(errMessage);		            
		            if(errCode==2) 
		            	QRClientUtil.setJsessionId("");
		            else
		            	return qrresult;
	            }
			}				
		}
	}catch (Exception ex) {	
        qrresult.setRet(false);
        qrresult.setErrCode(1);
        qrresult.setErrMessage("服务器错误");			
	}
	
	return qrresult;
}

/**
 * Works like the two-argument form but also sends deviceid. That value is the did argument as
 * given, not the stored _deviceid.
 */
public QRResult isUserExist(String url,String qid,String did){
	QRResult qrresult = new QRResult();
	try {
		for(int i = 0; i < 3; i++){
			qrresult = ensureLogin();
			if(qrresult.isRet()){
				JSONObject param = new JSONObject();
	
				String loginUrl = url + "/isUserExist.action";
				param.put("qid", qid);
				param.put("deviceid", did);
				String result = QRClientUtil.getContent(loginUrl,param);	
	            boolean ret = new JSONObject(result).getBoolean("success");
	            qrresult.setRet(ret);
	            if(ret)
	            {
	            	JSONObject jsonObj = new JSONObject(result).getJSONObject("data");
	            	if(jsonObj !=null)
	            	{
	            		qrresult.setResult((((Integer)jsonObj.get("flagExist")).intValue() != 0 ) );	            		
	            	}
	            	return qrresult;		            	
	            }
	            else
	            {
		            int errCode = new JSONObject(result).getInt("errorCode");		            
		            String errMessage = new JSONObject(result).getString("errorMsg");
		            qrresult.setErrCode(errCode);
		            qrresult.setErrMessage(errMessage);		            
		            if(errCode==2) 
		            	QRClientUtil.setJsessionId("");
		            else
		            	return qrresult;
	            }
			}				
		}
	}catch (Exception ex) {	
        qrresult.setRet(false);
        qrresult.setErrCode(1);
        qrresult.setErrMessage("服务器错误");			
	}
	
	return qrresult;
}

/**
 * logType is always sent. status and content are added only when non-null, so the server sees
 * those keys missing rather than null.
 */
public QRResult insertUserLog(String logType,Integer status,String content){
	QRResult qrresult = new QRResult();
	try {
		for(int i = 0; i < 3; i++){
			qrresult = ensureLogin();
			if(qrresult.isRet()){
				JSONObject param = new JSONObject();  
	
				String loginUrl = _url + "/userLog.action";
				param.put("logType", logType);
				if(status != null){
					param.put("status", new Integer(status));
				}
				if(content != null){
					param.put("content", content);
				}
				String result = QRClientUtil.getContent(loginUrl,param);	
	            boolean ret = new JSONObject(result).getBoolean("success");
	            qrresult.setRet(ret);
	            if(ret)
	            {
	            	return qrresult;		            	
	            }
	            else
	            {
		            int errCode = new JSONObject(result).getInt("errorCode");		            
		            String errMessage = new JSONObject(result).getString("errorMsg");
		            qrresult.setErrCode(errCode);
		            qrresult.setErrMessage(errMessage);		            
		            if(errCode==2) 
		            	QRClientUtil.setJsessionId("");
		            else
		            	return qrresult;
	            }
			}				
		}
	}catch (Exception ex) {	
        qrresult.setRet(false);
        qrresult.setErrCode(1);
        qrresult.setErrMessage("服务器错误");			
	}

	return qrresult;
}

/**
 * Requests a play ranking starting at position 0 for selNum entries and hands data.array to
 * getMusicList.
 */
public QRResult queryPlayRank(String singer,int timeSel, int selNum){
	QRResult qrresult = new QRResult();
	try {
		for(int i = 0; i < 3; i++){
			qrresult = ensureLogin();
			if(qrresult.isRet()){
				String loginUrl = _url + "/queryPlayRank.action";
				
				JSONObject param = new JSONObject();  				
				param.put("singer", singer);
				param.put("timeSel", timeSel);	
				param.put("beginPos", 0);
				param.put("selNum", selNum);	
				
				String result = QRClientUtil.getContent(loginUrl,param);
                boolean ret = new JSONObject(result).getBoolean("success");
                qrresult.setRet(ret);
                if(ret)
                {
                	JSONObject jsonObj = new JSONObject(result).getJSONObject("data");
                	if(jsonObj !=null)
                	{
                		// slotNum is read with getInt, so a reply without it throws before the
                		// list is parsed.
                		int slotNum = jsonObj.getInt("slotNum");
                		String obj =jsonObj.getString("array");
                		// getMusicList returns null on a parse failure, in which case the call
                		// still returns ret true with a null result.
                		qrresult.setResult(getMusicList(obj));	   
                	}
                	return qrresult;		            	
                }
                else
                {
		            int errCode = new JSONObject(result).getInt("errorCode");		            
		            String errMessage = new JSONObject(result).getString("errorMsg");
		            qrresult.setErrCode(errCode);
		            qrresult.setErrMessage(errMessage);		            
		            if(errCode==2) 
		            	QRClientUtil.setJsessionId("");
		            else
		            	return qrresult;
	            }
			}				
		}
	}catch (Exception ex) {	
        qrresult.setRet(false);
        qrresult.setErrCode(1);
        qrresult.setErrMessage("服务器错误");			
	}

	return qrresult;
}

/**
 * Parses JSON text into OnlineMusicRank objects with Gson, using a TypeToken so the element type
 * survives erasure. Returns null when content is null, since trim throws, or when Gson rejects the
 * text.
 */
public List<OnlineMusicRank> getMusicList(String content){
	List<OnlineMusicRank> list = null;
	try {
		Gson gson = new Gson();
		Type type = new TypeToken<List<OnlineMusicRank>>(){}.getType();
		list = gson.fromJson(content.trim(), type);
	} catch (Exception e) {
		e.printStackTrace();
	}
	return list;
}

/**
 * The album array is parsed inside its own try, so malformed array text is only printed. The call
 * still returns ret true, with either no result or a null one.
 */
public QRResult queryAlbumPush(){
	QRResult qrresult = new QRResult();
	try {
		for(int i = 0; i < 3; i++){
			qrresult = ensureLogin();
			if(qrresult.isRet()){
				String loginUrl = _url + "/queryAlbumPush.action";
												
				JSONObject param = new JSONObject();  				
				
				String result = QRClientUtil.getContent(loginUrl,param);
                boolean ret = new JSONObject(result).getBoolean("success");
                qrresult.setRet(ret);
                if(ret)
                {
                	JSONObject jsonObj = new JSONObject(result).getJSONObject("data");
                	if(jsonObj !=null)
                	{                		
                		String obj =jsonObj.getString("array");
                		try {                			
                			Gson gson = new Gson();
                			// The TypeToken names LinkedList, so the result is a LinkedList of
                			// OnlineAlbum.
                			Type type = new TypeToken<LinkedList<OnlineAlbum>>(){}.getType();
                			List<OnlineAlbum> albumList = gson.fromJson(obj, type);                			
                			qrresult.setResult(albumList);
                			// The item count goes to standard output, not to LogUtility.
                			System.out.println("size="+albumList.size());
                		} catch (Exception e) {
                			e.printStackTrace();
                		}               		
                	}
                	return qrresult;		            	
                }
                else
                {
		            int errCode = new JSONObject(result).getInt("errorCode");		            
		            String errMessage = new JSONObject(result).getString("errorMsg");
		            qrresult.setErrCode(errCode);
		            qrresult.setErrMessage(errMessage);		            
		            if(errCode==2) 
		            	QRClientUtil.setJsessionId("");
		            else
		            	return qrresult;
	            }
			}				
		}
	}catch (Exception ex) {	
        qrresult.setRet(false);
        qrresult.setErrCode(1);
        qrresult.setErrMessage("服务器错误");			
	}

	return qrresult;
}


/**
 * Builds an OnlineCoverTrack from data.title, data.cover and the track array parsed as
 * OnlineCoverTrack.OnlineTrackList items. Title and cover are read inside the inner try. A missing
 * title or cover is therefore swallowed like a bad array, and the call returns ret true with no
 * result.
 */
public QRResult queryPlayPush(){
	QRResult qrresult = new QRResult();
	try {
		for(int i = 0; i < 3; i++){
			qrresult = ensureLogin();
			if(qrresult.isRet()){
				String loginUrl = _url + "/queryPlayPush.action";
												
				JSONObject param = new JSONObject();  				
				
				String result = QRClientUtil.getContent(loginUrl,param);
                boolean ret = new JSONObject(result).getBoolean("success");
                qrresult.setRet(ret);
                if(ret)
                {
                	JSONObject jsonObj = new JSONObject(result).getJSONObject("data");
                	if(jsonObj !=null)
                	{                		
                		String obj =jsonObj.getString("array");
                		try {                			
                			Gson gson = new Gson();
                			Type type = new TypeToken<LinkedList<OnlineCoverTrack.OnlineTrackList>>(){}.getType();
                			List<OnlineCoverTrack.OnlineTrackList> albumList = gson.fromJson(obj, type); 
                			OnlineCoverTrack coverTrack = new OnlineCoverTrack();
                			coverTrack.setTitle(jsonObj.getString("title"));
                			coverTrack.setTrackCover(jsonObj.getString("cover"));
                			coverTrack.setTrackList(albumList);
                			qrresult.setResult(coverTrack);
                			System.out.println("size="+albumList.size());
                		} catch (Exception e) {
                			e.printStackTrace();
                		}               		
                	}
                	return qrresult;		            	
                }
                else
                {
		            int errCode = new JSONObject(result).getInt("errorCode");		            
		            String errMessage = new JSONObject(result).getString("errorMsg");
		            qrresult.setErrCode(errCode);
		            qrresult.setErrMessage(errMessage);		            
		            if(errCode==2) 
		            	QRClientUtil.setJsessionId("");
		            else
		            	return qrresult;
	            }
			}				
		}
	}catch (Exception ex) {	
        qrresult.setRet(false);
        qrresult.setErrCode(1);
        qrresult.setErrMessage("服务器错误");			
	}

	return qrresult;
}

/**
 * Sends shareType and maps the reply's award object into a ShareAward. upd becomes the type
 * argument; title, content, imglinker, h5linker and invalidate are passed as strings, and the last
 * argument is an empty string. A missing award or field is swallowed by the inner catch, leaving
 * ret true with no result.
 */
public QRResult queryShareAward(int shareType){
	QRResult qrresult = new QRResult();
	try {
		for(int i = 0; i < 3; i++){
			qrresult = ensureLogin();
			if(qrresult.isRet()){
				String loginUrl = _url + "/queryShareAward.action";
												
				JSONObject param = new JSONObject();  				
				param.put("shareType", shareType);
				
				String result = QRClientUtil.getContent(loginUrl,param);
                boolean ret = new JSONObject(result).getBoolean("success");
                qrresult.setRet(ret);
                if(ret)
                {
                	JSONObject jsonObj = new JSONObject(result).getJSONObject("data");
                	if(jsonObj !=null)
                	{                		
                		try {                			
                		    JSONObject objc = jsonObj.getJSONObject("award");
                		    if(objc != null){
                		    	int type = objc.getInt("upd");
                				String content = objc.getString("content");
                				String imglinker = objc.getString("imglinker");
                				String title = objc.getString("title");
                				String invalidate = objc.getString("invalidate");
                				String h5linker = objc.getString("h5linker");
                				ShareAward award = new ShareAward(type, title, content, imglinker, h5linker, invalidate, "");
                				qrresult.setResult(award);
                		    }
                		
                		} catch (Exception e) {
                			e.printStackTrace();
                		}               		
                	}
                	return qrresult;		            	
                }
                else
                {
		            int errCode = new JSONObject(result).getInt("errorCode");		            
		            String errMessage = new JSONObject(result).getString("errorMsg");
		            qrresult.setErrCode(errCode);
		            qrresult.setErrMessage(errMessage);		            
		            if(errCode==2) 
		            	QRClientUtil.setJsessionId("");
		            else
		            	return qrresult;
	            }
			}				
		}
	}catch (Exception ex) {	
        qrresult.setRet(false);
        qrresult.setErrCode(1);
        qrresult.setErrMessage("服务器错误");			
	}

	return qrresult;
}

/**
 * Deletes one file by name. Success has no result value.
 */
public QRResult deleteUserFile(String fileName){
	QRResult qrresult = new QRResult();
	try {
		for(int i = 0; i < 3; i++){
			qrresult = ensureLogin();
			if(qrresult.isRet()){
				String loginUrl = _url + "/deleteUserFile.action";
												
				JSONObject param = new JSONObject();  		
				param.put("fileName", fileName);
				String result = QRClientUtil.getContent(loginUrl,param);
                boolean ret = new JSONObject(result).getBoolean("success");
                qrresult.setRet(ret);
                if(ret)
                {
                	return qrresult;		            	
                }
                else
                {
		            int errCode = new JSONObject(result).getInt("errorCode");		            
		            String errMessage = new JSONObject(result).getString("errorMsg");
		            qrresult.setErrCode(errCode);
		            qrresult.setErrMessage(errMessage);		            
		            if(errCode==2) 
		            	QRClientUtil.setJsessionId("");
		            else
		            	return qrresult;
	            }
			}				
		}
	}catch (Exception ex) {	
        qrresult.setRet(false);
        qrresult.setErrCode(1);
        qrresult.setErrMessage("服务器错误");			
	}

	return qrresult;
}

/**
 * Parses data.Files, with a capital F, into a LinkedList of UserTrackMusic via Gson. Gson failures
 * are swallowed, but a missing data or Files key throws outside the inner try and becomes errCode
 * 1.
 */
public QRResult getUserFileList(){
	QRResult qrresult = new QRResult();
	try {
		for(int i = 0; i < 3; i++){
			qrresult = ensureLogin();
			if(qrresult.isRet()){
				String loginUrl = _url + "/getUserFileList.action";												
				JSONObject param = new JSONObject();  		
				String result = QRClientUtil.getContent(loginUrl,param);
                boolean ret = new JSONObject(result).getBoolean("success");
                qrresult.setRet(ret);
                if(ret)
                {
                	JSONObject jsonObj = new JSONObject(result).getJSONObject("data");
                	String obj = jsonObj.getString("Files");
                	try {                			
            			Gson gson = new Gson();
            			Type type = new TypeToken<LinkedList<UserTrackMusic>>(){}.getType();
            			// The parsed LinkedList is stored directly as the result; if Gson yields
            			// null, the result is null while ret stays true.
            			qrresult.setResult(gson.fromJson(obj, type));
            		} catch (Exception e) {
            			e.printStackTrace();
            		}
                	return qrresult;		            	
                }
                else
                {
		            int errCode = new JSONObject(result).getInt("errorCode");		            
		            String errMessage = new JSONObject(result).getString("errorMsg");
		            qrresult.setErrCode(errCode);
		            qrresult.setErrMessage(errMessage);		            
		            if(errCode==2) 
		            	QRClientUtil.setJsessionId("");
		            else
		            	return qrresult;
	            }
			}				
		}
	}catch (Exception ex) {	
        qrresult.setRet(false);
        qrresult.setErrCode(1);
        qrresult.setErrMessage("服务器错误");			
	}

	return qrresult;
}
}
