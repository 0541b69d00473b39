// Stand-in for the Tencent IoT device SDK: a device as the SDK hands it to the app (the same
// fields as the engine's datadef.DeviceInfo).
package com.tencent.device.appsdk;

public class DeviceInfo {

    /** status: 1 not bound, 2 binding, 3 bound to this account. */
    public String osPlatform;
    public String osVersion;
    public int netType;
    public String netDetail;
    public String netAddress;
    public String netAPN;
    public String name;
    public String remark;
    public int type;
    public String serialNum;
    public int productId;
    public String appSecret;
    public long din;
    public int isAdmin;
    public int status;
    public int userStatus;
    public int productType;
    public int productVer;
    public int SSOBid_Platform;
    public String SSOBid_Version;
}
