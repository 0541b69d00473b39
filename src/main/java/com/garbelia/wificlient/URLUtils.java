/*
 * Constants for two server base URLs and a fixed QR_SN_LENGTH of 16.
 */
package com.garbelia.wificlient;

public class URLUtils {
    public static final String QR_SERVER_URL = "http://api-server.example/qrmini";
    public static final String QR_INFO_SERVER = "http://info-server.example/php/miniqansys/";
    public static final int QR_SN_LENGTH = 16;
}
