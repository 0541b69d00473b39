// Stand-in for the Tencent IoT device SDK: a data point as its engine passes it.
package com.tencent.device.JNICallCenter;

import android.os.Parcel;
import android.os.Parcelable;

public class DataPoint implements Parcelable {

    public static final Parcelable.Creator CREATOR = new DataPointCreator();

    public long mDin;
    public int mSendUinType;
    public String mApiName;
    public int mProperityId;
    public String mValueType;
    public String mValue;
    public int mRetCode;
    public String mErrMsg;
    public String mSeq;

    public DataPoint() {
    }

    public DataPoint(String apiName, int properityId, String valueType, String value) {
        mApiName = apiName;
        mProperityId = properityId;
        mValueType = valueType;
        mValue = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** In the order DataPointCreator reads. */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(mDin);
        out.writeInt(mSendUinType);
        out.writeString(mApiName);
        out.writeInt(mProperityId);
        out.writeString(mValueType);
        out.writeString(mValue);
        out.writeInt(mRetCode);
        out.writeString(mErrMsg);
        out.writeString(mSeq);
    }
}
