/*
 * Public constant groups for the SDK: user online and offline codes, device binding states and
 * data point message channels.
 */
package com.tencent.device.appsdk;

/**
 * App sdk 对外常量定义
 *
 */
public class TDDef {
    public class UserStatus {
        /**
         * 在线状态
         */
        public static final int STATUS_ONLINE = 10;

        /**
         * 离线状态
         */
        public static final int STATUS_OFFLINE = 20;

    }

    public class DeviceStatus {
        /**
         * 设备未绑定
         */
        public static final int DeviceStatus_UnBinded = 1;

        /**
         * 设备绑定中
         */
        public static final int DeviceStatus_Binding = 2;

        /**
         * 设备绑定完成
         */
        public static final int DeviceStatus_Binded = 3;

    }

    public class DataPointChannel {

        public static final int MSG_CHANNEL_SRV = 1;

        public static final int MSG_CHANNEL_NFC = 2;

        /**
         * Value 3 is the channel that TDAppsdk.sendTextMsg passes to the engine.
         */
        public static final int MSG_CHANNEL_SRV_NFC = 3;

    }
}
