// Stand-in for the Tencent IoT device SDK's resource ids, used by its own bind and Wi-Fi screens
// (BindActivity, WifiDeviceBindActivity), which nothing in the app starts; no resources stand behind
// them. The ids lie in a block that no other R class uses.
package com.tencent.device.appsdk;

public final class R {
    public static final class drawable {
        public static final int tdr_camera_96 = 0x7f020f00;
        public static final int tdr_common_loading = 0x7f020f01;
        public static final int tdr_device_wifi_eye_close = 0x7f020f02;
        public static final int tdr_device_wifi_eye_open = 0x7f020f03;
    }
    public static final class id {
        public static final int bind_button = 0x7f0b0f00;
        public static final int bind_close = 0x7f0b0f01;
        public static final int bind_devavatar = 0x7f0b0f02;
        public static final int bind_devname = 0x7f0b0f03;
        public static final int bind_head = 0x7f0b0f04;
        public static final int bind_nickname = 0x7f0b0f05;
        public static final int bind_notnow_button = 0x7f0b0f06;
        public static final int connecting_title = 0x7f0b0f07;
        public static final int device_connecting_text = 0x7f0b0f08;
        public static final int device_eye = 0x7f0b0f09;
        public static final int device_icon = 0x7f0b0f0a;
        public static final int device_name = 0x7f0b0f0b;
        public static final int device_right_click = 0x7f0b0f0c;
        public static final int ssid = 0x7f0b0f0d;
        public static final int ssidlayout = 0x7f0b0f0e;
        public static final int voice_gif = 0x7f0b0f0f;
        public static final int voice_layout = 0x7f0b0f10;
        public static final int wifi_setting = 0x7f0b0f11;
        public static final int wifi_syncing = 0x7f0b0f12;
        public static final int wifipsd = 0x7f0b0f13;
    }
    public static final class layout {
        public static final int tdr_activity_bind = 0x7f030f00;
        public static final int tdr_device_wifibind = 0x7f030f01;
    }
    public static final class string {
        public static final int tdr_device_voice_play_tips = 0x7f0d0f00;
        public static final int tdr_device_wifi_title = 0x7f0d0f01;
    }
}
