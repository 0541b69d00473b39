/*
 * Carries a status or event code, a result code, a long argument, a message and a serial string
 * between components, and implements Parcelable so instances can cross Android process or Intent
 * boundaries. writeToParcel writes the fields, the Parcel constructor reads them back in the same
 * order, and CREATOR uses that constructor to rebuild instances.
 */
package com.garbelia.minixmpp.task;

import android.os.Parcel;
import android.os.Parcelable;

public class IStatusItem implements Parcelable {
	static public final int QQ_LOGIN_STATUS = 0x101;
	static public final int APP_LOGIN_STATUS = 0x103;
	
	static public final int SERVICE_CONNECT = 0x100;
	static public final int QQMESSAGE_EVENT = 0x2;
    static public final int AUDIO_EFFECT_EVENT = 0x4;
    static public final int WXMESSAGE_EVENT = 0x1;
	static public final int BACK_MESSAGE_EVENT = 0x3;
	static public final int QQ_LOGIN_BINDER = 0x99;
	
	static public final int APP_LOGIN_BINDER = 0x102;
	static public final int POWER_STATUS = 0x104;
	/**
	 * Stays -1 until a constructor sets it; callers pass one of the constants above.
	 */
	public int what = -1;

	public String code_message ="";
	public int resultCode = 0;
	public long arg1 = 0;
	public String sn;
	public IStatusItem(int status) {
		what = status;
	}

	public IStatusItem(int status, int _arg0) {
		what = status;
		resultCode = _arg0;

	}

	/**
	 * Read order must match writeToParcel (what, resultCode, arg1, code_message, sn); changing one
	 * side alone misaligns every later field.
	 */
	public IStatusItem(Parcel source) {
		what = source.readInt();
		resultCode = source.readInt();
		arg1 = source.readLong();
		code_message = source.readString();
		sn = source.readString();

	}
	
	public void setMessage(String message){
		this.code_message = message;
	}

	public static final Parcelable.Creator<IStatusItem> CREATOR = new Parcelable.Creator<IStatusItem>() {
		@Override
		public IStatusItem createFromParcel(Parcel source) {
			IStatusItem track = new IStatusItem(source);
			return track;
		}

		@Override
		public IStatusItem[] newArray(int size) {
			return new IStatusItem[size];
		}
	};

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(what);
		dest.writeInt(resultCode);
		dest.writeLong(arg1);
		dest.writeString(code_message);
		dest.writeString(sn);
	}
}
