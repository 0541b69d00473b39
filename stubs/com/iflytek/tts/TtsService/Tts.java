// Stand-in for the iflytek offline TTS engine (native libTts): turns text into 16-bit mono PCM at 22050 Hz.
package com.iflytek.tts.TtsService;

import com.garbelia.audio.tts.TtsAudioManager;

import java.io.File;

/**
 * Each character becomes a short tone whose pitch follows its code point; punctuation and spaces
 * become silence. The samples go out as the native engine's do: to
 * TtsAudioManager.onAudioWrite when it plays, else to appendBufferToPCM.
 */
public final class Tts {

	private static final int SAMPLE_RATE = 22050;
	private static final String PAUSES = " \t\r\n,.;:!?，。；：！？、";
	private static volatile boolean created = false;
	private static volatile boolean stop = false;
	private static int role = 0;
	private static int speed = 0;

	private Tts() {
	}

	/** @return 0 when the voice resource file exists, -1 otherwise */
	public static int JniCreate(String resource) {
		created = resource != null && new File(resource).exists();
		return created ? 0 : -1;
	}

	public static boolean JniIsCreated() {
		return created;
	}

	public static void setRole(int r) {
		role = r;
	}

	/** Speed as the engine takes it: 0 normal, up to 32767 faster, down to -32768 slower. */
	public static void setSpeed(int s) {
		speed = s;
	}

	public static void JniStop() {
		stop = true;
	}

	/** Blocks until the whole text is rendered or JniStop is called. */
	public static int JniSpeak(String text) {
		if (!created || text == null) {
			return -1;
		}
		stop = false;
		int charSamples = (int) (SAMPLE_RATE * 0.18 / (1.0 + speed / 32768.0));
		TtsAudioManager out = TtsAudioManager.getInstance();
		byte[] buf = new byte[charSamples * 2];
		for (int i = 0; i < text.length() && !stop; i++) {
			char c = text.charAt(i);
			boolean pause = PAUSES.indexOf(c) >= 0;
			double freq = 180 + role * 10 + (c % 24) * 15;
			for (int n = 0; n < charSamples; n++) {
				double env = Math.min(1.0, Math.min(n, charSamples - n) / 400.0);
				short v = pause ? 0 : (short) (8000 * env * Math.sin(2 * Math.PI * freq * n / SAMPLE_RATE));
				buf[2 * n] = (byte) (v & 0xFF);
				buf[2 * n + 1] = (byte) ((v >> 8) & 0xFF);
			}
			if (out.getAudioFormat()) {
				out.onAudioWrite(buf.length, buf);
			} else {
				out.appendBufferToPCM(buf, buf.length);
			}
		}
		return 0;
	}
}
