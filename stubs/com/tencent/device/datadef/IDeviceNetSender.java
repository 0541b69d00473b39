// Stand-in for the Tencent IoT device SDK: the engine's network sender (no member is used).
package com.tencent.device.datadef;

public interface IDeviceNetSender {
}
