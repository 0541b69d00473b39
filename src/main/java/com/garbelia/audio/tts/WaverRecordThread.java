/*
 * Records microphone audio on its own thread. run opens an AudioRecord, writes each read into a
 * timestamp-named .pcm file, and hands a copy of each chunk to the listener. When recording ends
 * it can convert that file to .wav with AudioTool, and it always deletes the .pcm. Set the plain
 * fields through the setters before start(). stopRecord() or stopAr() from another thread reach
 * the loop through the volatile flags. Listener callbacks run on the recording thread.
 */
package com.garbelia.audio.tts;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音线程：16位单声道 PCM，边录边回调数据与时长，结束时（可选）转成 WAV 文件。
 * 录到最大时长或 stopRecord() 时结束并回调 OnAudioEnd；stopAr() 直接放弃，不回调。
 */
public class WaverRecordThread extends Thread {

	private static final String TAG = "WaverRecordThread";

	public interface OnAudioWaveRecordListener {
		/**
		 * @param act 0 录音设备打开失败，1 开始录音
		 */
		public void OnAudioStart(int act);

		public void OnAudioRecive(byte[] buffer, int length, int times);

		/**
		 * @param act 录音文件路径，失败或不保存时为 ""
		 * @param times 录音时长（毫秒）
		 * @param flag 创建时传入的标记
		 */
		public void OnAudioEnd(String act, int times, String flag);
	}

	private final OnAudioWaveRecordListener mListener;
	private final String mFlag;
	private boolean mWaveSave = false;
	private int mSampleRate = 22050;
	/**
	 * Maximum length in milliseconds. It is checked before each read, so the last chunk can
	 * overshoot it by up to one buffer.
	 */
	private int mMaxLen = 60 * 1000;
	private String mSavePath = GlobalDefine.AsrAmrDirectory;
	private volatile boolean isRecording = false;
	private volatile boolean isStop = false;
	private volatile boolean isAbort = false;

	public WaverRecordThread(OnAudioWaveRecordListener listener, String flag) {
		super("WaverRecordThread");
		mListener = listener;
		mFlag = flag;
	}

	public void setWaveSave(boolean save) {
		mWaveSave = save;
	}

	public void setSampleRate(int rate) {
		mSampleRate = rate;
	}

	public void setMaxLen(int ms) {
		mMaxLen = ms;
	}

	public void setSavePath(String path) {
		mSavePath = path;
	}

	public boolean isRecording() {
		return isRecording;
	}

	/** 结束录音，保存并回调 */
	public void stopRecord() {
		isStop = true;
	}

	/** 放弃录音，不保存、不回调 */
	public void stopAr() {
		// isAbort is written before isStop, so once the loop sees isStop the abort flag is already
		// visible and the end callback is suppressed.
		isAbort = true;
		isStop = true;
	}

	@Override
	public void run() {
		isRecording = true;
		int minBuf = AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// rate/5 bytes is 0.1 s of 16-bit mono, which is 4410 bytes at 22050 Hz. max also replaces
		// a negative error code from getMinBufferSize, and & ~1 keeps the size even so each read
		// holds whole samples.
		int bufSize = Math.max(minBuf, mSampleRate / 5) & ~1;
		AudioRecord record = null;
		try {
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufSize * 2);
			record.startRecording();
		} catch (Exception e) {
			LogPrint.e(TAG, "open AudioRecord failed", e);
			if (record != null) {
				record.release();
			}
			record = null;
		}
		// Two failures end here: a constructor that threw, and a record that never entered the
		// recording state. Both report OnAudioStart(0) and then OnAudioEnd with an empty path.
		if (record == null || record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			if (record != null) {
				record.release();
			}
			isRecording = false;
			if (!isAbort && mListener != null) {
				mListener.OnAudioStart(0);
				mListener.OnAudioEnd("", 0, mFlag);
			}
			return;
		}
		if (mListener != null) {
			mListener.OnAudioStart(1);
		}
		String name = String.valueOf(System.currentTimeMillis());
		File dir = new File(mSavePath);
		dir.mkdirs();
		File pcm = new File(dir, name + ".pcm");
		long bytes = 0;
		int times = 0;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(pcm);
			byte[] buffer = new byte[bufSize];
			while (!isStop && times < mMaxLen) {
				int n = record.read(buffer, 0, buffer.length);
				if (n <= 0) {
					break;
				}
				fos.write(buffer, 0, n);
				bytes += n;
				// For example, 44100 bytes at 22050 Hz gives 44100*1000/44100 = 1000 ms.
				times = (int) (bytes * 1000 / (mSampleRate * 2L));
				if (mListener != null && !isAbort) {
					// A copy is handed out because buffer is overwritten by the next read.
					byte[] data = new byte[n];
					System.arraycopy(buffer, 0, data, 0, n);
					mListener.OnAudioRecive(data, n, times);
				}
			}
		} catch (IOException e) {
			LogPrint.e(TAG, "record write failed", e);
		} finally {
			try {
				record.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			record.release();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		String path = "";
		// After a write error, the PCM gathered so far is still converted.
		if (!isAbort && mWaveSave && bytes > 0) {
			File wav = new File(dir, name + ".wav");
			try {
				AudioTool.copyWaveFile(pcm.getAbsolutePath(), mSampleRate, wav.getAbsolutePath());
				path = wav.getAbsolutePath();
			} catch (IOException e) {
				LogPrint.e(TAG, "wav save failed", e);
			}
		}
		// The .pcm is removed on every path that reaches here, so when saving is on only the .wav
		// remains.
		pcm.delete();
		isRecording = false;
		if (!isAbort && mListener != null) {
			mListener.OnAudioEnd(path, times, mFlag);
		}
	}
}
