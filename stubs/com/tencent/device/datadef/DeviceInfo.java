// Stand-in for the Tencent IoT device SDK: a device as its engine reports it.
package com.tencent.device.datadef;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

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
