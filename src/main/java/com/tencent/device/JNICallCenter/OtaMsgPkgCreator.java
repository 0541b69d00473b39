package com.tencent.device.JNICallCenter;

import android.os.Parcel;
import android.os.Parcelable;

final class OtaMsgPkgCreator implements Parcelable.Creator
{
   
  /**
   * Parcel reads are positional, so these sixteen reads must follow the exact order and types the
   * fields were written in. Otherwise every later field comes from the wrong bytes. from, pkgSize,
   * pkgProgress and pkgProgressMax are longs.
   */
  public OtaMsgPkg readFromParcel(Parcel localParcel)
  {
    OtaMsgPkg localOtaMsgPK = new OtaMsgPkg();
    localOtaMsgPK.from = localParcel.readLong();
    localOtaMsgPK.cmd = localParcel.readInt();
    localOtaMsgPK.md5 = localParcel.readString();
    localOtaMsgPK.url = localParcel.readString();
    localOtaMsgPK.pkgSize = localParcel.readLong();
    localOtaMsgPK.title = localParcel.readString();
    localOtaMsgPK.desc = localParcel.readString();
    localOtaMsgPK.targetVer = localParcel.readInt();
    localOtaMsgPK.currentStep = localParcel.readInt();
    localOtaMsgPK.stepTimestamp = localParcel.readInt();
    localOtaMsgPK.otaVersion = localParcel.readInt();
    localOtaMsgPK.pkgProgress = localParcel.readLong();
    localOtaMsgPK.pkgProgressMax = localParcel.readLong();
    localOtaMsgPK.resultCode = localParcel.readInt();
    localOtaMsgPK.errorMsg = localParcel.readString();
    localOtaMsgPK.replaceTimeout = localParcel.readInt();
    return localOtaMsgPK;
  }

  public OtaMsgPkg[] createArray(int paramInt)
  {
    return new OtaMsgPkg[paramInt];
  }

  @Override
  public Object createFromParcel(Parcel localParcel)
  {
    return readFromParcel(localParcel);
  }

  @Override
  public Object[] newArray(int paramInt)
  {
    return createArray(paramInt);
  }
}
