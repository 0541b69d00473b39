/*
 * HTTP helpers sharing one server session: the static jsessionId is sent as a JSESSIONID cookie on
 * each request and refreshed after each successful getContent call. getContent posts a JSON object
 * and returns the body or a JSON error string. uploadFile posts a file's raw bytes and reads the
 * verdict from a response header, while downloadFile returns the open response stream that
 * WriteFile copies to disk.
 */
package com.qr.client;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class QRClientUtil {

	public static String jsessionId = "";

	public static void setJsessionId(String strJsessionId){
		jsessionId = strJsessionId;
	}

	
	public static String getJsessionId(){
		return jsessionId;
	}

	
	/**
	 * Never returns null: the result is the body with a newline after each line, error JSON with
	 * errorCode 1 for statuses other than 200, 301 or 302, or errorCode 3 after an exception,
	 * appended after any text already read; a 301 or 302 without Location yields an empty string.
	 */
	@SuppressWarnings("deprecation")
	public static String getContent(String url, JSONObject param) {
		    String result = null;
		    StringBuilder builder = new StringBuilder();
		    DefaultHttpClient client = null;
			try {

			    //设置连接时间和超时时间
			    client = new DefaultHttpClient();
			    HttpParams httpParams = client.getParams();
			    // 3000 ms to connect and 5000 ms of socket silence before a timeout, which lands
			    // in the errorCode 3 branch.
			    HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
			    HttpConnectionParams.setSoTimeout(httpParams, 5000);
				
				//设置请求和传递参数
				HttpPost request = new HttpPost(url); 
				if(jsessionId != null && jsessionId.length() > 0 ){
					request.setHeader("Cookie", "JSESSIONID=" + jsessionId );
				}
				// Automatic redirects are off so 301/302 are followed below, re-posting the same
				// JSON body and cookie.
				request.getParams().setParameter("http.protocol.handle-redirects",false);
				request.addHeader("Content-Type", "application/json");
				StringEntity se = new StringEntity(param.toString(),"UTF-8");
				request.setEntity(se);
				HttpResponse response = client.execute(request); 
				int statusCode = response.getStatusLine().getStatusCode();
				
				if(statusCode == HttpStatus.SC_MOVED_TEMPORARILY || statusCode == HttpStatus.SC_MOVED_PERMANENTLY) {
								Header[]  headers=response.getHeaders("Location");
								if(headers!=null&&headers.length>0){
								// Location is resolved against the request URL, so .../api/login
								// with Location "next" becomes .../api/next; the client is shut
								// down before the recursive call builds a new one.
								String newURL=new URL(new URL(url), headers[0].getValue()).toString();
								client.getConnectionManager().shutdown();
								return getContent(newURL, param);
								}
				}else if(statusCode==HttpStatus.SC_OK){
					// Keeps the first JSESSIONID cookie in this client's store; if none was set,
					// the previous id stays.
					List<Cookie> cookies = ((AbstractHttpClient) client).getCookieStore().getCookies();
	                for (int i = 0; i < cookies.size(); i++) {  
	                  	if ("JSESSIONID".equals(cookies.get(i).getName())) {  
	                  			jsessionId = cookies.get(i).getValue();  
	                   			break;  
	                   	}  
	                } 
					
					HttpEntity entity = response.getEntity(); 
					if(entity != null){
						BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent(),"UTF-8"), 8192);
						String line = null;
						while((line = reader.readLine()) != null){
							builder.append(line + "\n");
						}
						reader.close();
					}
				}
				else {

					String ServerErr ="{\"data\":null,\"errorCode\":1,\"errorMsg\":\"服务器错误\",\"success\":false}";
					builder.append(ServerErr );
				}
				client.getConnectionManager().shutdown();
			} catch (Exception e) {
			 				String ServerErr ="{\"data\":null,\"errorCode\":3,\"errorMsg\":\"网络异常\",\"success\":false}";
							if (client != null) {
								client.getConnectionManager().shutdown();
							}
							builder.append(ServerErr );
							
			}
			 result = builder.toString();		 
		    return  result;
		}
	
	
	/**
	 * Returns false for a path that is not an existing regular file, for any exception, or when
	 * the decoded QR_UPD_RESP header does not start with CODE=0; a missing header makes
	 * URLDecoder.decode throw, which also ends in false.
	 */
	public static boolean uploadFile(String strUrl, String strFileName,String strSaveName,String strDesc) {
		try {
			File updateFile = new File(strFileName);
			if( !updateFile.exists() || !updateFile.isFile()){
				return false;
			}
			byte[] bytes = new byte[1024];
			URL url = new URL(strUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("POST");
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			if(jsessionId != null && jsessionId.length() > 0 ){
				con.setRequestProperty("Cookie", "JSESSIONID=" + jsessionId );
			}
			con.setRequestProperty("QR_UPD_USERFILE_REQ", String.format("DESC=%s",URLEncoder.encode(strDesc,"utf-8")));
			// The whole file goes in one request from position 0, e.g. a 2048-byte file saved as
			// "a b.txt" gives FILE=a+b.txt;POS=0;SIZE=2048;TOTAL=2048.
			con.setRequestProperty("QR_UPD_REQ", String.format("FILE=%s;POS=%d;SIZE=%d;TOTAL=%d",URLEncoder.encode(strSaveName,"utf-8"),0,updateFile.length(),updateFile.length()));

			con.setRequestProperty("Content-Type", "application/octet-stream");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			BufferedOutputStream out = new BufferedOutputStream(con.getOutputStream());
			FileInputStream fileInputStream = new FileInputStream(updateFile);
			int numReadByte = 0;
			while( (numReadByte = fileInputStream.read(bytes, 0, 1024)) > 0){
				out.write(bytes, 0, numReadByte);
			}
			out.flush();
			fileInputStream.close();
			// Opening the input stream completes the request so the response headers can be read;
			// the body itself is discarded.
			DataInputStream din = new DataInputStream(con.getInputStream());
			din.close();
			String retMsg = URLDecoder.decode(con.getHeaderField("QR_UPD_RESP"),"utf-8");
			if( retMsg == null || retMsg.length() == 0){
				return false;
			}
			if( retMsg.indexOf("CODE=0") == 0 ){
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}


	/**
	 * The caller owns and must close the returned stream; null comes back on any exception,
	 * including HTTP error statuses, or when QR_DLD_RESP is missing or does not start with CODE=0,
	 * and unlike uploadFile this header is not URL-decoded.
	 */
	public static InputStream downloadFile(String strUrl, String strSaveName) {
		InputStream inputStream = null;
		try {
			// The name becomes the only query parameter, so strUrl must not already contain a
			// query string.
			strUrl += "?fileName="+URLEncoder.encode(strSaveName,"utf-8");
			URL url = new URL(strUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("POST");
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			if(jsessionId != null && jsessionId.length() > 0 ){
				con.setRequestProperty("Cookie", "JSESSIONID=" + jsessionId );
			}
			con.setRequestProperty("Charset", "UTF-8");
			inputStream = con.getInputStream();
			String retMsg = con.getHeaderField("QR_DLD_RESP");
			if( retMsg == null || retMsg.length() == 0){
				inputStream.close();
				return null;
			}
			if( retMsg.indexOf("CODE=0") != 0 ){
				inputStream.close();
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return inputStream;
	}

	/**
	 * Replaces any file at sdpath with the stream's bytes in 4096-byte chunks; inputStream is left
	 * open for the caller, and false means creating or writing failed.
	 */
	public static boolean WriteFile(InputStream inputStream,String sdpath) {

		 OutputStream out = null;
	     try {
	     	int nLen;
	        File file = new File(sdpath);
	        if (file.exists()) {
	                file.delete();
	            }
	            file.createNewFile();
	            out = new FileOutputStream(file);
	            byte[] buffer = new byte[4096];
	            while ((nLen = inputStream.read(buffer)) != -1) {
	                out.write(buffer, 0, nLen);
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	            return false;
	        }finally {
		         if (out != null) {
		             try {
		                out.close();
		             } catch (Exception e) {
		                e.printStackTrace();
		             }
		         }
		}
		return true;
	}

}
