/*
 * Declares the request contract: post a JSON body and get back a parsed RequestResult, or fetch a
 * named file as a stream or as a string. RequestResult's fields match the keys errorMsg,
 * errorCode, data and success in the server's JSON. The implementation fills them with Gson.
 */
package com.tencent.qrobotmini.model.support.server.http.old_http;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.entity.StringEntity;

public interface IUrlContentRequest {
    /**
     * 向服务器请求json字符串,并返回解析后的结果
     * @param url:服务器的接口访问路径
     * @param resultJson:字符串格式json
     * @return: 结果对象
     */
    RequestResult requestJson(String url, String resultJson) throws IOException;
    /**
     * 向服务器请求json字符串,并返回解析后的结果
     * @param url:服务器的接口访问路径
     * @param resultEntity:StringEntity
     * @return: 结果对象
     */
    RequestResult requestJson(String url, StringEntity resultEntity)throws IOException;
    /**
     * 向服务器请求文件输入流
     * @param url:服务器的接口访问路径
     * @param fileName:请求文件的名称
     * @return 文件内容的输入流
     */
    InputStream requestFileStream(String url, String fileName) throws IOException;


    /**
     * 向服务器请求文件 内容为String
     * @param url:服务器的接口访问路径
     * @param fileName:请求文件的名称
     * @return 文件内容字符串
     */
    String requestFileString(String url, String fileName) throws IOException;
    /**
     * Gson fills these fields by reflection from the response JSON. The built-in error replies set
     * data to null and success to false, so data may be null whenever success is false.
     */
    class RequestResult{
        private String errorMsg;
        private int errorCode;
        private ResultEntity data;
        private boolean success;

        /**
         * Holds the nested "data" object of a reply. The public no-argument constructor gives Gson
         * a way to create it.
         */
        public static class ResultEntity{
            /**
             * Kept as a plain String.
             */
            private String array;
            private int slotNum;
            public ResultEntity(){}
            public String getArray() {
                return array;
            }

            public int getSlotNum() {
                return slotNum;
            }

            public void setSlotNum(int slotNum) {
                this.slotNum = slotNum;
            }

            public void setArray(String array) {
                this.array = array;
            }
        }
    }
}
