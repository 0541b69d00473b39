/*
 * Talks to the server by HTTP POST in two ways. JSON requests go through a fresh DefaultHttpClient
 * in getRquestResult, which follows 301 and 302 by hand and parses the body with Gson into a
 * RequestResult. File downloads go through HttpURLConnection, with the file name as a query
 * parameter. On the JSON path an IOException becomes a built-in network-error result instead of
 * being thrown, and any other status becomes a built-in server-error result. A 200 reply stores
 * the JSESSIONID cookie in mJsesionValue, and later file requests on the same instance send it
 * back as a Cookie header.
 */
package com.tencent.qrobotmini.model.support.server.http.old_http;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class UrlContentRequest implements IUrlContentRequest {

    private static final String TAG = "UrlContentRequest";

    //jsesion
    private String mJsesionValue = "";
    /**
     * Cookie name looked up after a 200 reply. mJsesionValue starts empty, so file requests send
     * no Cookie header until a JSON request has succeeded.
     */
    private static final String JSESSION_ID_NAME = "JSESSIONID";

    //数据编码
    private static final String ENCODING = "UTF-8";
    /**
     * Gson turns this into a RequestResult with errorCode 3 and success false. It is used whenever
     * an IOException escapes the request.
     */
    private static final String NETWORK_ERROR_JSON = "{\"data\":null,\"errorCode\":3,\"errorMsg\":\"网络异常\",\"success\":false}";
    /**
     * Gives errorCode 1. It is used for every status other than 200, 301 and 302.
     */
    private static final String SERVER_ERROR_JSON = "{\"data\":null,\"errorCode\":1,\"errorMsg\":\"服务器错误\",\"success\":false}";
    /**
     * The StringEntity constructor can throw UnsupportedEncodingException, which is an
     * IOException, so it is caught here too. The result is null if a redirect has no Location
     * header or the 200 body is empty.
     */
    public RequestResult requestJson(String url, String json){
        RequestResult result = null;
        try {
            StringEntity entity = new StringEntity(json,ENCODING);
            result = getRquestResult(url,entity);
        } catch (IOException e) {
            e.printStackTrace();
            String netWorkError = NETWORK_ERROR_JSON;
            result = getJsonForResult(netWorkError);
        }
        return result;
    }
    /**
     * Same error handling as the String overload, but for an entity the caller has already built.
     */
    public RequestResult requestJson(String url, StringEntity entity) {
        RequestResult result = null;
        try {
            result = getRquestResult(url,entity);
        } catch (IOException e) {
            e.printStackTrace();
            String netWorkError = NETWORK_ERROR_JSON;
            result = getJsonForResult(netWorkError);
        }
        return result;
    }

    /**
     * Returns null when the server's QR_DLD_RESP header rejects the request. Otherwise the caller
     * owns the stream and must close it.
     */
    public InputStream requestFileStream(String url, String fileName) throws IOException{
        return getServerFileStream(url,fileName);
    }
    @Override
    public String requestFileString(String url, String fileName) throws IOException {
        InputStream is = getServerFileStream(url,fileName);
        if(is == null){
            return null;
        }
        try {
            String value = convertInputStreamForString(is,ENCODING);
            return value;
        } finally {
            // Closes the stream even if reading or decoding throws.
            is.close();
        }
    }
    /**
     * Copies 1024-byte chunks until read returns -1, then decodes all the bytes at once. A
     * multi-byte UTF-8 character split across two chunks is therefore still decoded correctly.
     */
    private String convertInputStreamForString(InputStream is,String encode) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        while(true){
            int count = is.read(data,0,data.length);
            if(count == -1) break;
            out.write(data,0,count);
        }
        out.close();
        return new String(out.toByteArray(),encode);
    }

    /**
     * Builds url plus "?FileName=" plus the encoded name. For example, "a b.txt" becomes
     * "a+b.txt".
     */
    private InputStream getServerFileStream(String url,String fileName) throws IOException {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(url);
        urlBuffer.append("?FileName=");
        urlBuffer.append(URLEncoder.encode(fileName,ENCODING));

        URL connectUrl = new URL(urlBuffer.toString());
        HttpURLConnection connection = (HttpURLConnection) connectUrl.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        if(mJsesionValue != null && mJsesionValue.length() >0){
            connection.setRequestProperty("Cookie",JSESSION_ID_NAME+"="+mJsesionValue);
        }
        connection.setRequestProperty("Charset",ENCODING);
        // For a status of 400 or above, getInputStream throws, and the IOException reaches the
        // caller.
        InputStream dis = connection.getInputStream();
        String msg = connection.getHeaderField("QR_DLD_RESP");
        if(TextUtils.isEmpty(msg)){
            dis.close();
            dis = null;
        }
        else if(msg.indexOf("CODE=0") != 0){
            dis.close();
            dis = null;
        }

        return dis;
    }

    /**
     * Each call, and each redirect it follows, uses its own client and shuts it down in finally.
     * The body is therefore read inside the try, before the connections close.
     */
    private RequestResult getRquestResult(String url, StringEntity entity) throws IOException {
        RequestResult result = null;
        DefaultHttpClient client = new DefaultHttpClient();
        try {
        HttpParams httpParams = client.getParams();
        // Allows 3000 ms to connect and 5000 ms between reads.
        HttpConnectionParams.setConnectionTimeout(httpParams,3000);
        HttpConnectionParams.setSoTimeout(httpParams,5000);

        HttpPost post = new HttpPost(url);
        String jsession = "";
        post.setHeader("Cookie", "JSESSIONID="+jsession);
        // Turns off automatic redirects so that the 301/302 branch below sees them and posts the
        // same entity again to the new location.
        post.getParams().setParameter("http.protocol.handle-redirects", false);
        post.addHeader("Content-Type", "application/json");
        post.setEntity(entity);
        HttpResponse response = client.execute(post);
        int statusCode = response.getStatusLine().getStatusCode();
        if(isMovedTemporarily(statusCode) || isMovedPermanently(statusCode)){
            Header[] headers = response.getHeaders("Location");
            // With no Location header, result stays null.
            if(headers != null && headers.length > 0){
                url = headers[0].getValue();
                result = getRquestResult(url, entity);
            }
        }
        else if(isStatusOk(statusCode)){
            // The cookie store belongs to this fresh client, so it only holds cookies set during
            // this exchange.
            AbstractHttpClient httpClient = (AbstractHttpClient) client;
            CookieStore store = httpClient.getCookieStore();
            setCookieJsessionId(store);
            String json = getRequestContentJson(response.getEntity());
            result = getJsonForResult(json);
        }else{
            String netWorkError = SERVER_ERROR_JSON;
            result = getJsonForResult(netWorkError);
        }
        } finally {
            client.getConnectionManager().shutdown();
        }
        return result;
    }
    /**
     * Gson returns null for an empty string, so an empty body gives a null result.
     */
    private RequestResult getJsonForResult(String json){
        Gson gson = new Gson();
        return gson.fromJson(json, RequestResult.class);
    }
    /**
     * Reads line by line and appends "\n" after every line, so non-empty text always ends with a
     * newline. A null entity gives "".
     */
    private String getRequestContentJson(HttpEntity httpEntity) throws IOException {

        if (null != httpEntity) {
            InputStream is = httpEntity.getContent();
            InputStreamReader reader = new InputStreamReader(is, ENCODING);
            BufferedReader buffer = new BufferedReader(reader, 8 * 1024);
            StringBuffer entityStringBuilder = new StringBuffer();
            while (true) {
                String line = buffer.readLine();
                if (line == null) {
                    break;
                }
                entityStringBuilder.append(line + "\n");
            }
            return entityStringBuilder.toString();
        }
        return "";
    }


    /**
     * The first cookie with a matching name wins. If none matches, the value stored earlier is
     * kept.
     */
    private void setCookieJsessionId(CookieStore cookieStore) {

        List<Cookie> cookies = cookieStore.getCookies();
        for (int i=0, j=cookies.size(); i<j;++i){
            Cookie cookie = cookies.get(i);
            if(TextUtils.equals(cookie.getName(),JSESSION_ID_NAME)){
                mJsesionValue = cookie.getValue();
                break;
            }
        }
    }
    /**
     * Only an exact 200 counts as success. Other 2xx codes fall through to the server-error
     * result.
     */
    private boolean isStatusOk(int statusCode){
        return statusCode == HttpStatus.SC_OK;
    }
    /**
     * Only 301 and 302 are followed. Codes such as 303 or 307 get the server-error result.
     */
    private boolean isMovedPermanently(int statusCode){
        return statusCode == HttpStatus.SC_MOVED_PERMANENTLY;
    }
    private boolean isMovedTemporarily(int statusCode){
        return statusCode == HttpStatus.SC_MOVED_TEMPORARILY;
    }
}
