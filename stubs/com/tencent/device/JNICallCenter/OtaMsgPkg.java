// Stand-in for the Tencent IoT device SDK: a firmware-update (OTA) message from a device.
package com.tencent.device.JNICallCenter;

import android.os.Parcel;
import android.os.Parcelable;

public class OtaMsgPkg implements Parcelable {

    public static final int CMD_OTA_QUERY_OTA_STATE = 1;
    public static final int CMD_OTA_DOWNLOAD_COMPLETE = 2;
    public static final int CMD_OTA_REPORT_RESULT = 3;

    public static final Parcelable.Creator CREATOR = new OtaMsgPkgCreator();

    public long from;
    public int cmd;
    public String md5;
    public String url;
    public long pkgSize;
    public String title;
    public String desc;
    public int targetVer;
    public int currentStep;
    public int stepTimestamp;
    public int otaVersion;
    public long pkgProgress;
    public long pkgProgressMax;
    public int resultCode;
    public String errorMsg;
    public int replaceTimeout;

    @Override
    public int describeContents() {
        return 0;
    }

    /** In the order OtaMsgPkgCreator reads. */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(from);
        out.writeInt(cmd);
        out.writeString(md5);
        out.writeString(url);
        out.writeLong(pkgSize);
        out.writeString(title);
        out.writeString(desc);
        out.writeInt(targetVer);
        out.writeInt(currentStep);
        out.writeInt(stepTimestamp);
        out.writeInt(otaVersion);
        out.writeLong(pkgProgress);
        out.writeLong(pkgProgressMax);
        out.writeInt(resultCode);
        out.writeString(errorMsg);
        out.writeInt(replaceTimeout);
    }
}
