// Stand-in for the LAME MP3 encoder's JNI wrapper (net.sourceforge.lame.Lame): hands on to the pure-Java jump3r encoder.
package net.sourceforge.lame;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

/**
 * One encoder at a time, as the native wrapper keeps it: 16-bit little-endian PCM in, MP3 frames out.
 */
public final class Lame {

	private static LameEncoder encoder;
	private static int channels = 1;

	private Lame() {
	}

	public static void initializeEncoder(int sampleRate, int numChannels) {
		channels = numChannels;
		encoder = new LameEncoder(new AudioFormat(sampleRate, 16, numChannels, true, false),
				LameEncoder.BITRATE_AUTO, numChannels == 1 ? LameEncoder.CHANNEL_MODE_MONO
						: LameEncoder.CHANNEL_MODE_JOINT_STEREO, LameEncoder.QUALITY_MIDDLE, false);
	}

	/**
	 * @return bytes of MP3 written to mp3buf
	 */
	public static int encode(short[] left, short[] right, int samples, byte[] mp3buf, int bufSize) {
		byte[] pcm = new byte[samples * channels * 2];
		int p = 0;
		for (int i = 0; i < samples; i++) {
			p = put(pcm, p, left[i]);
			if (channels > 1) {
				p = put(pcm, p, right[i]);
			}
		}
		byte[] out = new byte[Math.max(bufSize, encoder.getMP3BufferSize())];
		int n = encoder.encodeBuffer(pcm, 0, pcm.length, out);
		n = Math.min(n, bufSize);
		System.arraycopy(out, 0, mp3buf, 0, n);
		return n;
	}

	public static int flushEncoder(byte[] mp3buf, int bufSize) {
		byte[] out = new byte[Math.max(bufSize, encoder.getMP3BufferSize())];
		int n = Math.min(encoder.encodeFinish(out), bufSize);
		System.arraycopy(out, 0, mp3buf, 0, n);
		return n;
	}

	public static void closeEncoder() {
		if (encoder != null) {
			encoder.close();
			encoder = null;
		}
	}

	private static int put(byte[] pcm, int p, short v) {
		pcm[p] = (byte) (v & 0xFF);
		pcm[p + 1] = (byte) ((v >> 8) & 0xFF);
		return p + 2;
	}
}
