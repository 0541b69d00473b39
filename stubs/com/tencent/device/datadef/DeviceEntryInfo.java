// Stand-in for the Tencent IoT device SDK: a device entry of the engine (no member is used).
package com.tencent.device.datadef;

public class DeviceEntryInfo {
}
