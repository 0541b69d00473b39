/*
 * Holds one song list's id, name, count and datetime text and moves it through Android Parcels.
 * writeToParcel and createFromParcel must keep the same order: id, name, count, datetime.
 */
package com.tencent.qrobotmini.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SonglistEntity implements Parcelable {
	public int id;
	public String name;
	public int count;
	public String datetime;
	
	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(count);
		dest.writeString(datetime);
	}
	
	public static final Creator<SonglistEntity> CREATOR = new Creator<SonglistEntity>() {

		@Override
		public SonglistEntity[] newArray(int size) {
			return new SonglistEntity[size];
		}

		@Override
		public SonglistEntity createFromParcel(Parcel source) {
			SonglistEntity songlist = new SonglistEntity();
			songlist.id = source.readInt();
			songlist.name = source.readString();
			songlist.count = source.readInt();
			songlist.datetime = source.readString();
			return songlist;
		}
	};
}
