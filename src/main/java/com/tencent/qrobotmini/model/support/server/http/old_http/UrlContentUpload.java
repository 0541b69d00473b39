/*
 * Uploads a local file in one POST over HttpURLConnection. The raw file bytes form the body, while
 * the name, offset, size and description travel in custom request headers. A missing path or a
 * directory returns false without contacting the server. Success depends only on the QR_UPD_RESP
 * response header, which after URL-decoding must start with CODE=0.
 */
package com.tencent.qrobotmini.model.support.server.http.old_http;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

/*
* 服务器数据存储连接类
* 为提供文件接口服务，不向外提供服务实体
* 文件的上传、服务器内容的连接
*/
class UrlContentUpload implements IUrlContentUpload {

    private static final String TAG = "UrlContentUpload";

    private static final String COOKIE_NAME = "Cookie";
    private static final String JSESSION_ID_NAME = "jsessionId";
    private String mJsessionValue = "";

    private static final String CONNECTION_NAME = "Connection";
    private static final String CONNECTION_VALUE = "Keep-Alive";
    private static final String CONTENT_TYPE_NAME = "Content-Type";
    private static final String CONTENT_TYPE_VALUE = "application/octet-stream";
    private static final String ENCODING_NAME = "Charset";
    private static final String ENCODING_VALUE = "UTF-8";


    /**
     * Names of the custom headers: description, upload parameters, and the server's reply.
     */
    private static final String UPD_USERFILE_NAME = "QR_UPD_USERFILE_REQ";
    private static final String UPD_REQ_NAME = "QR_UPD_REQ";
    private static final String UPD_RESP_NAME = "QR_UPD_RESP";

    UrlContentUpload(){};


    /**
     * 上传文件的方法
     */

    @Override
    public boolean uploadFile(FileUploadEntity entity) throws IOException {
        boolean isUploadSuccess = false;
        File uploadFile = new File(entity.filePath);

        // Rejects a path that does not exist or is not a regular file, returning false.
        if(!uploadFile.exists() || !uploadFile.isFile()) return isUploadSuccess;

        URL connectURL = new URL(entity.url);
        HttpURLConnection connection = (HttpURLConnection) connectURL.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);

        //文件上传的请求头相关属性
        String desc = String.format("DESC=%s",URLEncoder.encode(entity.desc,ENCODING_VALUE));
        StringBuffer buffer = new StringBuffer();
        // For a 2048-byte file saved as "a.txt", this builds
        // "FILE=a.txt;POS=0;SIZE=2048;TOTAL=2048". POS is 0 and SIZE equals TOTAL, so the whole
        // file goes in one piece.
        buffer.append(String.format("FILE=%s;",URLEncoder.encode(entity.saveName,ENCODING_VALUE)));
        buffer.append(String.format("POS=%d;",0));
        buffer.append(String.format("SIZE=%d;",uploadFile.length()));
        buffer.append(String.format("TOTAL=%d",uploadFile.length()));

        connection.setRequestProperty(UPD_USERFILE_NAME,desc);
        connection.setRequestProperty(UPD_REQ_NAME,buffer.toString());
        connection.setRequestProperty(CONTENT_TYPE_NAME,CONTENT_TYPE_VALUE);
        connection.setRequestProperty(CONNECTION_NAME,CONNECTION_VALUE);
        connection.setRequestProperty(ENCODING_NAME,ENCODING_VALUE);

        // The cookie is sent only when a session value is set.
        if(!TextUtils.isEmpty(mJsessionValue)){
            connection.setRequestProperty(COOKIE_NAME,JSESSION_ID_NAME+"="+mJsessionValue);
        }

        //将输入流写入到请求体中去
        byte[] buffers = new byte[1024];
        FileInputStream fis = null;
        BufferedOutputStream bos = null;
        DataInputStream dis = null;
        try {
            fis = new FileInputStream(uploadFile);
            bos = new BufferedOutputStream(connection.getOutputStream());
            int count = 0;
            // Stops once read returns -1 at end of file.
            while((count = fis.read(buffers,0,buffers.length))>0){
                bos.write(buffers,0,count);
            }
            // Closing the output stream finishes the request body, and this must happen before
            // getInputStream reads the reply.
            bos.close();
            fis.close();

            //接收服务器的反馈
            dis = new DataInputStream(connection.getInputStream());
            String respHeader = connection.getHeaderField(UPD_RESP_NAME);
            // An absent header stays null instead of being decoded.
            String msg = respHeader == null ? null : URLDecoder.decode(respHeader,ENCODING_VALUE);
            dis.close();
            // Only a decoded message starting with CODE=0 sets true. Any other text leaves the
            // result false.
            if(TextUtils.isEmpty(msg))  isUploadSuccess = false;
            else if(msg.indexOf("CODE=0") == 0)  isUploadSuccess = true;
        } finally {
            // Streams already closed above are closed again harmlessly. This also covers a failure
            // partway through, and disconnect releases the connection.
            closeQuietly(dis);
            closeQuietly(bos);
            closeQuietly(fis);
            connection.disconnect();
        }

        return isUploadSuccess;
    }

    /**
     * Ignores close failures so that cleanup in finally never hides the exception that caused it.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }


}
