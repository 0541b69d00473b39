/*
 * Converts data points and device descriptions between the JNI-side classes and the app-facing
 * classes of the same names. Each converter returns null for null input. The array versions keep
 * length and order, and turn null elements into null elements because the single-item converters
 * do.
 */
package com.tencent.device.appsdk.util;

import android.text.TextUtils;

import com.tencent.device.JNICallCenter.DataPoint;
import com.tencent.device.appsdk.DeviceInfo;

public class DataConverter {
    /**
     * Only id and value carry over; the JNI point is always built with the command
     * "set_data_point" and the type "string", whatever the value holds.
     */
    public static DataPoint toJniDataPoint(com.tencent.device.appsdk.DataPoint point) {
        if (point == null) return null;
        return new DataPoint("set_data_point", point.id, "string", point.value);
    }

    public static com.tencent.device.appsdk.DataPoint toAppDataPoint(DataPoint point) {
        if (point == null) return null;
        // id, retCode and value come straight across, while seq has to be parsed because the JNI
        // point holds it as text.
        com.tencent.device.appsdk.DataPoint dp = new com.tencent.device.appsdk.DataPoint();
        dp.id = point.mProperityId;
        dp.retCode = point.mRetCode;
        dp.value = point.mValue;
        // seq stays 0 unless mSeq is non-empty and all digits. A digit string beyond int range,
        // such as "3000000000", also leaves seq at 0.
        dp.seq = 0;
        if(!TextUtils.isEmpty(point.mSeq)&&TextUtils.isDigitsOnly(point.mSeq)){
            // isDigitsOnly already rules out signs and letters, so the catch mainly covers values
            // too large for an int.
            try {
                dp.seq = Integer.parseInt(point.mSeq);
            } catch (NumberFormatException e) {
                dp.seq = 0;
            }
        }
        return dp;
    }

    /**
     * Copies the same twenty fields one by one; a field added to either DeviceInfo class is lost
     * in conversion unless it is added here and in toDatadefDeviceInfo.
     */
    public static DeviceInfo toAppDeviceInfo(com.tencent.device.datadef.DeviceInfo info) {
        if(info==null) return null;
        DeviceInfo devInfo = new DeviceInfo();
        devInfo.osPlatform = info.osPlatform;
        devInfo.osVersion = info.osVersion;
        devInfo.netType = info.netType;
        devInfo.netDetail = info.netDetail;
        devInfo.netAddress = info.netAddress;
        devInfo.netAPN = info.netAPN;
        devInfo.name = info.name;
        devInfo.remark = info.remark;
        devInfo.type = info.type;
        devInfo.serialNum = info.serialNum;
        devInfo.productId = info.productId;
        devInfo.appSecret = info.appSecret;
        devInfo.din = info.din;
        devInfo.isAdmin = info.isAdmin;
        devInfo.status = info.status;
        devInfo.userStatus = info.userStatus;
        devInfo.productType = info.productType;
        devInfo.productVer = info.productVer;
        devInfo.SSOBid_Platform = info.SSOBid_Platform;
        devInfo.SSOBid_Version = info.SSOBid_Version;
        return devInfo;
    }
    /**
     * Mirrors toAppDeviceInfo in the other direction with the same field list; keep the two in
     * step so that a round trip returns the same values.
     */
    public static com.tencent.device.datadef.DeviceInfo toDatadefDeviceInfo(com.tencent.device.appsdk.DeviceInfo info) {
        if(info==null) return null;
        com.tencent.device.datadef.DeviceInfo devInfo = new com.tencent.device.datadef.DeviceInfo();
        devInfo.osPlatform = info.osPlatform;
        devInfo.osVersion = info.osVersion;
        devInfo.netType = info.netType;
        devInfo.netDetail = info.netDetail;
        devInfo.netAddress = info.netAddress;
        devInfo.netAPN = info.netAPN;
        devInfo.name = info.name;
        devInfo.remark = info.remark;
        devInfo.type = info.type;
        devInfo.serialNum = info.serialNum;
        devInfo.productId = info.productId;
        devInfo.appSecret = info.appSecret;
        devInfo.din = info.din;
        devInfo.isAdmin = info.isAdmin;
        devInfo.status = info.status;
        devInfo.userStatus = info.userStatus;
        devInfo.productType = info.productType;
        devInfo.productVer = info.productVer;
        devInfo.SSOBid_Platform = info.SSOBid_Platform;
        devInfo.SSOBid_Version = info.SSOBid_Version;
        return devInfo;
    }

    /**
     * A null element becomes a null element at the same index, so {p, null} converts to {p',
     * null}.
     */
    public static DataPoint[] toJniDataPoints(com.tencent.device.appsdk.DataPoint[] points) {
        if (points == null) return null;
        DataPoint[] jniPoints = new DataPoint[points.length];
        for (int i = 0; i < jniPoints.length; i++) {
            jniPoints[i] = toJniDataPoint(points[i]);
        }
        return jniPoints;
    }

    /**
     * Same shape as toJniDataPoints; each element also gets its seq parsed by toAppDataPoint.
     */
    public static com.tencent.device.appsdk.DataPoint[] toAppDataPoints(DataPoint[] points) {
        if (points == null) return null;
        com.tencent.device.appsdk.DataPoint[] appPoints = new com.tencent.device.appsdk.DataPoint[points.length];
        for (int i = 0; i < appPoints.length; i++) {
            appPoints[i] = toAppDataPoint(points[i]);
        }
        return appPoints;
    }

    /**
     * Used for device lists; a null entry stays null at its index.
     */
    public static DeviceInfo[] toAppDeviceInfos(com.tencent.device.datadef.DeviceInfo[] infos) {
        if (infos == null) return null;
        DeviceInfo[] ret = new DeviceInfo[infos.length];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = toAppDeviceInfo(infos[i]);
        }
        return ret;
    }
}
