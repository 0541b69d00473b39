/*
 * Rebuilds DataPoint objects from a Parcel for Android's Parcelable mechanism, with the generic
 * Creator methods forwarding to typed helpers.
 */
package com.tencent.device.JNICallCenter;

import android.os.Parcel;
import android.os.Parcelable;

final class DataPointCreator implements Parcelable.Creator {
	
	/**
	 * Parcel has no field names, so this read order must match the order the fields were written;
	 * one swapped read misaligns every field after it.
	 */
	public DataPoint readFromParcel(Parcel parcel) {
		DataPoint dp = new DataPoint();
		dp.mDin = parcel.readLong();
		dp.mSendUinType = parcel.readInt();
		dp.mApiName = parcel.readString();
		dp.mProperityId = parcel.readInt();
		dp.mValueType = parcel.readString();
		dp.mValue = parcel.readString();
		dp.mRetCode = parcel.readInt();
		dp.mErrMsg = parcel.readString();
		dp.mSeq = parcel.readString();
		return dp;
	}

	public DataPoint[] createArray(int size) {
		return new DataPoint[size];
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return readFromParcel(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
}
