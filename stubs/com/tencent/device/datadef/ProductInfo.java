// Stand-in for the Tencent IoT device SDK: a product as its engine reports it. bindType 8 and 9
// configure Wi-Fi by sound.
package com.tencent.device.datadef;

public class ProductInfo {

    public int productId;
    public String deviceName;
    public int bindType;
}
