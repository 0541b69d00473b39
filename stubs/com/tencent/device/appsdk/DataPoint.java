// Stand-in for the Tencent IoT device SDK: a data point as the SDK hands it to the app.
package com.tencent.device.appsdk;

public class DataPoint {

    public int id;
    public String value;
    public int retCode;
    public int seq;
}
