/*
 * Wraps raw 16-bit mono PCM in a 44-byte little-endian WAV header. copyWaveFile reads the PCM
 * file's size, writes the header that waveHeader builds, then streams the body across in 4 KB
 * chunks.
 */
package com.garbelia.audio.tts;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * PCM（16位单声道）与 WAV 文件的转换。
 */
public class AudioTool {

	/**
	 * 给 PCM 文件加上 44 字节的 WAV 头写成 WAV 文件。
	 */
	public static void copyWaveFile(String inPcm, int sampleRate, String outWav) throws IOException {
		FileInputStream in = new FileInputStream(inPcm);
		FileOutputStream out = new FileOutputStream(outWav);
		try {
			// The size is taken before copying because the header is written first and must
			// already hold the data length.
			long dataLen = in.getChannel().size();
			out.write(waveHeader(dataLen, sampleRate, 1, 16));
			byte[] data = new byte[4096];
			int n;
			while ((n = in.read(data)) != -1) {
				out.write(data, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	public static byte[] waveHeader(long dataLen, int sampleRate, int channels, int bits) {
		long byteRate = (long) sampleRate * channels * bits / 8;
		byte[] h = new byte[44];
		writeAscii(h, 0, "RIFF");
		// The RIFF size counts everything after its own 8 bytes, which is 36 more header bytes
		// plus the data, so 44100 data bytes give 44136.
		writeInt(h, 4, dataLen + 36);
		writeAscii(h, 8, "WAVE");
		writeAscii(h, 12, "fmt ");
		writeInt(h, 16, 16);
		h[20] = 1; // PCM
		// Single bytes are enough for these 16-bit fields because the array starts zeroed, so each
		// high byte stays 0.
		h[22] = (byte) channels;
		writeInt(h, 24, sampleRate);
		writeInt(h, 28, byteRate);
		h[32] = (byte) (channels * bits / 8);
		h[34] = (byte) bits;
		writeAscii(h, 36, "data");
		writeInt(h, 40, dataLen);
		return h;
	}

	private static void writeAscii(byte[] h, int pos, String s) {
		for (int i = 0; i < s.length(); i++) {
			h[pos + i] = (byte) s.charAt(i);
		}
	}

	private static void writeInt(byte[] h, int pos, long v) {
		for (int i = 0; i < 4; i++) {
			// The value is written low byte first, so 16 becomes 10 00 00 00, and only the low 32
			// bits of v are kept.
			h[pos + i] = (byte) ((v >> (8 * i)) & 0xFF);
		}
	}
}
