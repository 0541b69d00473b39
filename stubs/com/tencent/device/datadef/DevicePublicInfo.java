// Stand-in for the Tencent IoT device SDK: a public device of the engine (no member is used).
package com.tencent.device.datadef;

public class DevicePublicInfo {
}
