/*
 * Runs a local HTTP proxy that relays media requests to remote URLs and caches full downloads.
 * getInstance binds the singleton to the first port in PORTS that constructs without error and
 * records it in sCurrPort. getProxyUrl then points a player at that port, with the real URL
 * carried in the target parameter. serve copies the player's headers onto a GET and passes it to
 * getHttpResponse. getHttpResponse tries the original URL and, for song type 2, retries the same
 * path on fallback hosts. A full 200 response is written to a cache file, and convertResponse
 * streams either that file or the live body back to the player.
 */
package com.tencent.miniqqmusic.basic.proxy;

import android.net.Uri;

import com.tencent.miniqqmusic.basic.log.MusicLog;
import com.tencent.miniqqmusic.basic.util.FileUtils;
import com.tencent.miniqqmusic.basic.vkey.VKeyManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MiniQQMusicMediaServer extends NanoHTTPD {

	private static final String TAG = "MiniQQMusicMediaServer";
	
	private static final String HOST = "127.0.0.1";
	/**
	 * Candidate ports, tried in this order until one works.
	 */
	private static final int[] PORTS = new int[]{10999, 11999, 22999, 8180, 32999};
	private static final String TARGET_URL_PARAM_KEY = "target";
	private static final String SONG_TYPE_PARAM_KEY = "songType";
	/**
	 * Fallback hosts for type-2 songs; only path and query of the target URL are reused with them.
	 */
	private static final HashSet<String> REQUEST_HOSTS = new HashSet<String>(){{
		add("http://cc.stream.qqmusic.qq.com/");
		add("http://ws.stream.qqmusic.qq.com/");
	}};
	
	private static MiniQQMusicMediaServer sInstance = null;
	/**
	 * Static, so a listener set through any instance receives events from all of them.
	 */
	private static ProxyDownloaderListener sDownloaderListener = null;
	private static int sCurrPort = PORTS[0];
	private String sVKey;
	
	/**
	 * Returns the cached singleton, or builds one by trying each port in turn; returns null when
	 * every constructor throws.
	 */
	public static MiniQQMusicMediaServer getInstance(){
		if(sInstance != null) return sInstance;
		for(int port : PORTS){
			try{
				sInstance = new MiniQQMusicMediaServer(HOST, port);
			}catch (Throwable t) {
				sInstance = null;
				MusicLog.d(TAG, "Init Server: " + t);
			}
			if(sInstance != null){
				sCurrPort = port;
				MusicLog.i(TAG, "QQMusicMediaServer start.");
				break;
			}
		}
		if(sInstance == null) MusicLog.e(TAG, "QQMusicMediaServer: Instance == null!!");
		return sInstance;
	}
	
	public MiniQQMusicMediaServer(String host, int port) {
		super(host, port);
	}
	
	public String getProxyUrl(String targetUrl){
		String proxyUrl = targetUrl;
		if(targetUrl != null && !"".equals(targetUrl) && sInstance != null){
			try {
				proxyUrl = "http://" + HOST + ":" + sCurrPort + "/getSources?" + TARGET_URL_PARAM_KEY + "=" + URLEncoder.encode(targetUrl, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				MusicLog.e(TAG, "GetProxyUrl UnsupportedEncodingException");
			}
		}
		return proxyUrl;
	}
	
	public String getProxyUrl(String targetUrl, int songType){
		String proxyUrl = getProxyUrl(targetUrl);
		// The songType pair is appended after whatever the base overload returned.
		proxyUrl += "&" + SONG_TYPE_PARAM_KEY + "=" + songType;
		return proxyUrl;
	}
	
	public void setDownloaderListener(ProxyDownloaderListener listener){
		sDownloaderListener = listener;
	}
	
	@Override
	public void start() {
		try{
			super.start();
		}catch (Exception e) {
			MusicLog.e(TAG, "Server Start Exception: " + e);
			// Clearing the singleton lets the next getInstance call build a new server, starting
			// again from the first port.
			if(sInstance == this) sInstance = null;
		}
	}
	
	@Override
	public Response serve(IHTTPSession session) {
		/*********************************
			Step1. Init basic params
		*********************************/
		Map<String, String> headers = session.getHeaders();
		String queryParamStr = session.getQueryParameterString();
		String targetUrl = "";
		// A query without songType leaves this null; getHttpResponse treats null or empty as type
		// 2.
		String songType = "2";
		try{
			HashMap<String, String> params = getQueryParams(queryParamStr);
			// A missing target makes decode throw, which is logged and leaves targetUrl empty so
			// the request gets BAD_REQUEST.
			targetUrl = URLDecoder.decode(params.get(TARGET_URL_PARAM_KEY), "UTF-8");
			songType = params.get(SONG_TYPE_PARAM_KEY);
		}catch (Exception e) {
			MusicLog.e(TAG, "Exception on serve: " + e.getMessage());
		}
		Response response = new Response(Response.Status.BAD_REQUEST);
		if(targetUrl != null && !"".equals(targetUrl)){
			HttpGet httpGet = new HttpGet(targetUrl);
			if(headers != null){
				Iterator<Entry<String, String>> iter = headers.entrySet().iterator();
				while(iter.hasNext()){
					Entry<String, String> header = iter.next();
					String name = header.getKey();
					String value = header.getValue();
					// The player's Host names this proxy, so it is replaced with the target's
					// host.
					if("Host".equalsIgnoreCase(name)){
						value = Uri.parse(targetUrl).getHost();
					}
					if("Range".equalsIgnoreCase(name)){
						// Normalises the name to the exact casing that executeHttpRequest removes
						// on a 416.
						name = "Range";
					}
					// Every other incoming header is forwarded unchanged.
					if(!"remote-addr".equalsIgnoreCase(name)){
						httpGet.setHeader(name, value);
					}
				}
			}
			HttpResult httpResult = getHttpResponse(targetUrl, songType, httpGet);
			response = convertResponse(httpResult);
		}else{
			MusicLog.e(TAG, "TargetUrl Error! QueryParamStr: " + queryParamStr);
		}
		return response;
	}
	
	private HttpResult getHttpResponse(String targetUrl, String songType, HttpGet httpGet){
		// A copy, so the shared static set never receives the added servers; HashSet iteration
		// leaves the fallback order unspecified.
		HashSet<String> tryHosts = new HashSet<String>(REQUEST_HOSTS);
		HttpResult result = new HttpResult();
		int type = 2;
		if(songType != null && !"".equals(songType)){
			// A non-numeric songType throws here, outside any try, and the exception leaves this
			// method.
			type = Integer.parseInt(songType);
		}
		try{
			//Try for default URL
			MusicLog.d(TAG, "try default url:" + targetUrl);
			URI requestURI = new URI(targetUrl);
			httpGet.setURI(requestURI);
			httpGet.setHeader("host", requestURI.getHost());
			result = executeHttpRequest(httpGet);
		}catch (Exception e) {
			MusicLog.e(TAG, "Exception on url: " + targetUrl);
		}
		//Try for otherHost
		if(!result.isReqSucc && type == 2){
			MusicLog.i(TAG, "try other host.");
			try{
				//Add Ip Cars
				sVKey = VKeyManager.sharedInstance().getVKey();
				// Servers from the key manager are added only when it lists more than two.
				if(sVKey == null || sVKey.equals(VKeyManager.sharedInstance().getVKey())){
					synchronized (MiniQQMusicMediaServer.class) {
						ArrayList<String> ipCars = VKeyManager.sharedInstance().mExpressInfo.mServers;
						if(ipCars != null && ipCars.size() > 2){
							for(String ipCar : ipCars){
								tryHosts.add(ipCar);
							}
						}
					}
				}
			}catch (Exception e) {
				MusicLog.e(TAG, "Exception on Adding Ip Cars to Try: " + e);
			}
			try{
				URI uri = new URI(targetUrl);
				String urlPath = uri.getPath();
				if(uri.getQuery() != null) urlPath += ("?" + uri.getQuery());
				Iterator<String> hostIterator = tryHosts.iterator();
				while(hostIterator.hasNext()){
					String host = hostIterator.next();
					String requestUrl = host.replaceAll("/$", "") + "/" + urlPath.replaceAll("^/", "");
					URI requestURI = new URI(requestUrl);
					
					MusicLog.d(TAG, "try requestUrl: " + requestUrl);
					
					httpGet.setURI(requestURI);
					httpGet.setHeader("host", requestURI.getHost());
					result = executeHttpRequest(httpGet);
					// The first host that answers 200 or 206 wins, and the loop stops there.
					if(result.isReqSucc){
						break;
					}
				}
			}catch (Exception e) {
				MusicLog.e(TAG, "Exception on try other host!");
			}
		}
		//cache result file
		if(result.isReqSucc && result.response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			result.cachePath = cache(targetUrl, result.response);
			//A failed cache has consumed part of the body: fetch it again for the player
			if(result.cachePath == null) result = executeHttpRequest(httpGet);
		}
		return result;
	}
	
	/**
	 * Uses a new client per call, so no connection state carries over between attempts.
	 */
	private HttpResult executeHttpRequest(HttpGet httpGet){
		DefaultHttpClient client = new DefaultHttpClient();
		HttpResult ret = new HttpResult();
		try{
			HttpResponse response = client.execute(httpGet);
			if (response != null && response.getStatusLine() != null) {
				int statusCode = response.getStatusLine().getStatusCode();
				// On 416 the Range header is dropped and the request is sent once more, so the
				// retry asks for the whole file.
				if (statusCode == 416) {
					httpGet.removeHeaders("Range");
		            response = client.execute(httpGet);
		            statusCode = response.getStatusLine().getStatusCode();
		        }
				if(statusCode == 403 && sDownloaderListener != null){
					sDownloaderListener.onMeet403();
				}
				// Any status other than 200 or 206 leaves isReqSucc false and response null.
				if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_PARTIAL_CONTENT) {
		            ret.response = response;
		            ret.isReqSucc = true;
		        }
			}
		}catch (Exception e) {
			MusicLog.d(TAG, "Exception on ExecuteHttpRequest: " + e);
		}
		return ret;
	}
	
	/**
	 * Returns null when the fetch failed; otherwise status OK, upgraded to PARTIAL_CONTENT for
	 * 206, with all upstream headers copied.
	 */
	private Response convertResponse(HttpResult httpResult){
		Response response = null;
		HttpResponse httpResponse = httpResult.response;
		if(httpResponse != null){
			Header[] allHeaders;
			response = new Response(Response.Status.OK);
			try{
				allHeaders = httpResponse.getAllHeaders();
				if(allHeaders != null){
					for(Header header : allHeaders){
						response.addHeader(header.getName(), header.getValue());
					}
				}
				if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT){
					response.setStatus(Response.Status.PARTIAL_CONTENT);
				}
				
				// Type and length come from the upstream entity even when the body is served from
				// the cache file.
				response.setMimeType(httpResponse.getEntity().getContentType().getValue());
				response.setContentLength(httpResponse.getEntity().getContentLength());
				if(httpResult.isCached()){
					response.setData(new FileInputStream(httpResult.cachePath));
				}else{
					response.setData(httpResponse.getEntity().getContent());
				}
			}catch (Exception e){
				MusicLog.e(TAG, "Exception on convert response: " + e);
			}
		}
		return response;
	}
	
	/**
	 * Returns the file path on success, "" when the file already exists, or null after a failed
	 * write. With "", isCached is false, no refetch happens, and the live body is streamed.
	 */
	private String cache(String targetUrl, HttpResponse response){
		String ret = "";
		String cacheFilePath = TmpCacheManager.getInstances().getProperPath(true) + getCacheName(targetUrl);
		if(new File(cacheFilePath).exists()){
			MusicLog.i(TAG, "already cached!");
		}else{
			String copyFilePath = cacheFilePath + ".cp";
			FileOutputStream fos = null;
			BufferedOutputStream bos = null;
			try{
				fos = new FileOutputStream(new File(cacheFilePath), false);
				bos = new BufferedOutputStream(fos);
				InputStream is = response.getEntity().getContent();
				byte [] buff = new byte[16384];
				for(int readRet = 0; (readRet = is.read(buff, 0, buff.length)) > 0;){
					bos.write(buff, 0, readRet);
				}
				bos.flush();
				// The ".cp" duplicate is the file handed to the listener, and it is also named on
				// failure.
				FileUtils.copyFile(cacheFilePath, copyFilePath);
				ret = cacheFilePath;
				if(sDownloaderListener != null){
					sDownloaderListener.onProxyDownloaderSucceed(targetUrl, copyFilePath);
				}
			}catch (Exception e) {
				MusicLog.e(TAG, "Exception on Cache: " + e);
				// Removes the partial file so a later call does not treat it as already cached.
				new File(cacheFilePath).delete();
				ret = null;
				if(sDownloaderListener != null){
					sDownloaderListener.onProxyDownloaderFailed(targetUrl, copyFilePath);
				}
			}finally{
				try{
					if(fos != null) fos.close();
					if(bos != null) bos.close();
				}catch (Exception e) {
					MusicLog.e(TAG, "Exception on Cache Close: " + e);
				}
			}
			MusicLog.d(TAG, "Cache Finished!");
		}
		return ret;
	}
	
	/**
	 * Drops the query so URLs that differ only in parameters share one cache file. A '?' at index
	 * 0 or 1 is not treated as a split point, so the whole string is hashed.
	 */
	private String getCacheName(String targetUrl){
		String fileName = "";
		if(targetUrl != null && !"".equals(targetUrl)){
			if(targetUrl.indexOf("?") > 1){
				fileName = "tmp_" + targetUrl.substring(0, targetUrl.indexOf("?")).hashCode();
			}else{
				fileName = "tmp_" + targetUrl.hashCode();
			}
		}
		return fileName;
	}
	
	private HashMap<String, String> getQueryParams(String queryString){
		HashMap<String, String> params = new HashMap<String, String>();
		if(queryString != null && !"".equals(queryString)){
			try{
				String[] pairs = queryString.split("&");
				for(String str : pairs){
					// A pair needs a non-empty value to be kept, and only text up to a second '='
					// is kept. An encoded target contains no raw '=', so it survives whole.
					String[] keyValue = str.split("=");
					if(keyValue.length > 1)
					params.put(keyValue[0], keyValue[1]);
				}
			}catch (Exception e) {
				MusicLog.e(TAG, "getQueryParams Exception: " + e.getMessage());
			}
		}
		return params;
	}
	
	private class HttpResult{
		HttpResponse response = null;
		/**
		 * "" means not cached and null means the cache write failed; isCached is true only for a
		 * real path.
		 */
		String cachePath = "";
		boolean isReqSucc = false;
		
		public HttpResult(){
			
		}
		
		public boolean isCached(){
			return cachePath != null && !"".equals(cachePath);
		}
	}
}
