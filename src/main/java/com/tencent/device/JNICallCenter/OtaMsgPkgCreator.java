/*
 * Rebuilds OtaMsgPkg objects from a Parcel for Android's Parcelable mechanism. The generic
 * createFromParcel and newArray forward to typed helpers that return OtaMsgPkg values.
 */
package com.tencent.device.JNICallCenter;

import android.os.Parcel;
import android.os.Parcelable;

final class OtaMsgPkgCreator implements Parcelable.Creator
{
   
  /**
   * Reads sixteen fields in a fixed sequence of long, int and String values. This sequence must
   * match the write order exactly, because Parcel reads by position and a single mismatch shifts
   * every field after it.
   */
  public OtaMsgPkg readFromParcel(Parcel parcel)
  {
    OtaMsgPkg otaMsgPkg = new OtaMsgPkg();
    otaMsgPkg.from = parcel.readLong();
    otaMsgPkg.cmd = parcel.readInt();
    otaMsgPkg.md5 = parcel.readString();
    otaMsgPkg.url = parcel.readString();
    otaMsgPkg.pkgSize = parcel.readLong();
    otaMsgPkg.title = parcel.readString();
    otaMsgPkg.desc = parcel.readString();
    otaMsgPkg.targetVer = parcel.readInt();
    otaMsgPkg.currentStep = parcel.readInt();
    otaMsgPkg.stepTimestamp = parcel.readInt();
    otaMsgPkg.otaVersion = parcel.readInt();
    otaMsgPkg.pkgProgress = parcel.readLong();
    otaMsgPkg.pkgProgressMax = parcel.readLong();
    otaMsgPkg.resultCode = parcel.readInt();
    otaMsgPkg.errorMsg = parcel.readString();
    otaMsgPkg.replaceTimeout = parcel.readInt();
    return otaMsgPkg;
  }

  public OtaMsgPkg[] createArray(int size)
  {
    return new OtaMsgPkg[size];
  }

  @Override
  public Object createFromParcel(Parcel parcel)
  {
    return readFromParcel(parcel);
  }

  @Override
  public Object[] newArray(int size)
  {
    return createArray(size);
  }
}
