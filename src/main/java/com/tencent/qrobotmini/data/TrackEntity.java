/*
 * Describes one music track and carries it between Android components as a Parcelable, from a
 * database row through readFromCursor, and into copies through clone. Identity is trackId alone,
 * so two tracks with the same id are equal and hash alike whatever their other fields. Play state
 * is guarded by the instance lock. Several runtime fields are left out of the parcel.
 */
package com.tencent.qrobotmini.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class TrackEntity implements Parcelable {

	public long trackId;// 音乐ID
	public String name;// 音乐名称
	public int albumId;// 专辑ID
	public String singerName;// 歌手名称
	public int language;// 语种
	public int size;// 大小
	public int duration;// 歌曲时长
	public int index;// 音乐在专辑中的位置
	public int fLyric;// 歌词文件状态
	public int downloaded;// 下载状态
	public long downloadTime = -1L;// 下载时间戳
	public int progress = 0;// 播放进度
	public String musicAuthor;// 作曲
	public String wordAuthor;// 作词
	public String filePath;// 文件路径
	/**
	 * Read and written only through the synchronized accessors, so threads see the latest value;
	 * it starts at 1.
	 */
	private int state = 1;// 播放状态
	public String urlStr = "";
	public String trackMid;
	public String mediaMid;

	public synchronized int getState() {
		return state;
	}

	public synchronized void setState(int state) {
		this.state = state;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(trackId);
		dest.writeString(name);
		dest.writeInt(albumId);
		dest.writeInt(language);
		dest.writeInt(size);
		dest.writeInt(duration);
		dest.writeString(singerName);
		dest.writeInt(index);
		dest.writeInt(fLyric);
		dest.writeString(trackMid);
		dest.writeString(mediaMid);
		dest.writeString(wordAuthor);
		dest.writeString(musicAuthor);
		dest.writeInt(downloaded);
		dest.writeLong(downloadTime);
		dest.writeString(filePath);
		dest.writeString(urlStr);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TrackEntity && ((TrackEntity) o).trackId == trackId;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int by XOR of its two halves. For example, trackId
		// 0x100000001 gives 1 ^ 1 = 0, the same hash as trackId 0.
		return (int) (trackId ^ (trackId >>> 32));
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		TrackEntity auto = new TrackEntity();
		auto.trackId = trackId;
		auto.name = name;
		auto.albumId = albumId;
		auto.language = language;
		auto.size = size;
		auto.duration = duration;
		auto.singerName = singerName;
		auto.index = index;
		auto.fLyric = fLyric;
		auto.trackMid = trackMid;
		auto.mediaMid = mediaMid;
		auto.wordAuthor = wordAuthor;
		auto.musicAuthor = musicAuthor;
		auto.downloaded = downloaded;
		auto.downloadTime = downloadTime;
		auto.filePath = filePath;
		auto.urlStr = urlStr;
		auto.setState(getState());
		auto.progress = progress;

		return auto;
	}

	public static final Creator<TrackEntity> CREATOR = new Creator<TrackEntity>() {

		@Override
		public TrackEntity[] newArray(int size) {
			return new TrackEntity[size];
		}

		@Override
		public TrackEntity createFromParcel(Parcel source) {
			TrackEntity track = new TrackEntity();
			track.trackId = source.readLong();
			track.name = source.readString();
			track.albumId = source.readInt();
			track.language = source.readInt();
			track.size = source.readInt();
			track.duration = source.readInt();
			track.singerName = source.readString();
			track.index = source.readInt();
			track.fLyric = source.readInt();
			track.trackMid = source.readString();
			track.mediaMid = source.readString();
			track.wordAuthor = source.readString();
			track.musicAuthor = source.readString();
			track.downloaded = source.readInt();
			track.downloadTime = source.readLong();
			track.filePath = source.readString();
			track.urlStr = source.readString();
			return track;
		}
	};

	/**
	 * Runtime fields left out of the parcel, clone and cursor mapping.
	 */
	public int actionCode;// 动作码
	public boolean isPlaying;

	/**
	 * Maps the row at the cursor's current position from its F-prefixed columns; the caller
	 * positions and closes the cursor. state, progress, actionCode and isPlaying keep their
	 * defaults.
	 */
	public static TrackEntity readFromCursor(Cursor cursor) {
		TrackEntity track = new TrackEntity();
		track.trackId = cursor.getInt(cursor.getColumnIndex("Ftrack_id"));
		track.name = cursor.getString(cursor.getColumnIndex("Ftrack_name"));
		track.albumId = cursor.getInt(cursor.getColumnIndex("Falbum_id"));
		track.language = cursor.getInt(cursor.getColumnIndex("Flanguage"));
		track.size = cursor.getInt(cursor.getColumnIndex("Fsize"));
		track.duration = cursor.getInt(cursor.getColumnIndex("Fduration"));
		track.singerName = cursor.getString(cursor
				.getColumnIndex("Fsinger_name"));
		track.index = cursor.getInt(cursor.getColumnIndex("Findex"));
		track.trackMid = cursor.getString(cursor.getColumnIndex("Ftrack_mid"));
		track.mediaMid = cursor.getString(cursor.getColumnIndex("Fmedia_mid"));
		track.fLyric = cursor.getInt(cursor.getColumnIndex("Flyric"));
		track.downloaded = cursor.getInt(cursor
				.getColumnIndex("Ftrack_dowloaded_state"));
		track.musicAuthor = cursor.getString(cursor
				.getColumnIndex("Fmusic_author"));
		track.wordAuthor = cursor.getString(cursor
				.getColumnIndex("Fword_author"));
		track.downloadTime = cursor.getLong(cursor
				.getColumnIndex("Ftrack_dowloaded_time"));
		track.filePath = cursor.getString(cursor
				.getColumnIndex("Ftrack_dowloaded_path"));
		track.urlStr = cursor.getString(cursor.getColumnIndex("Ftrack_dowloaded_url"));
		return track;
	}

}
