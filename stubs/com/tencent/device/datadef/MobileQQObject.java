// Stand-in for the Tencent IoT device SDK: the mobile QQ user shown on its bind screen. The
// stand-in knows no QQ profile, so the name is empty and there is no picture.
package com.tencent.device.datadef;

import android.graphics.Bitmap;

public class MobileQQObject {

    private MobileQQObject() {
    }

    public static String getNickname() {
        return "";
    }

    public static Bitmap getHeadImg() {
        return null;
    }
}
