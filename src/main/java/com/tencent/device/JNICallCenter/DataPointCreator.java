package com.tencent.device.JNICallCenter;

import android.os.Parcel;
import android.os.Parcelable;

final class DataPointCreator implements Parcelable.Creator {
	
	/**
	 * Parcel reads are positional, so this order (long, int, String, int, String, String, int,
	 * String, String) must match the order the fields were written. Moving one line shifts every
	 * later field.
	 */
	public DataPoint readFromParcel(Parcel localParcel) {
		DataPoint dp = new DataPoint();
		dp.mDin = localParcel.readLong();
		dp.mSendUinType = localParcel.readInt();
		dp.mApiName = localParcel.readString();
		dp.mProperityId = localParcel.readInt();
		dp.mValueType = localParcel.readString();
		dp.mValue = localParcel.readString();
		dp.mRetCode = localParcel.readInt();
		dp.mErrMsg = localParcel.readString();
		dp.mSeq = localParcel.readString();
		return dp;
	}

	public DataPoint[] createArray(int paramInt) {
		return new DataPoint[paramInt];
	}

	@Override
	public Object createFromParcel(Parcel localParcel) {
		return readFromParcel(localParcel);
	}

	@Override
	public Object[] newArray(int paramInt) {
		return createArray(paramInt);
	}
}
