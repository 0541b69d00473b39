// Stand-in for the SoundTouch JNI library (com.wechat.voice.SoundTouch): a plain resampler over 16-bit PCM.
package com.wechat.voice;

import java.io.ByteArrayOutputStream;

/**
 * Pitch, rate and tempo are folded into one speed factor and applied by linear-interpolation
 * resampling, so a change of tempo also moves the pitch. Samples are mono 16-bit little-endian.
 */
public class SoundTouch {

	private float pitch = 1.0f;
	private float rate = 1.0f;
	private float tempo = 1.0f;
	private int tempoChange = 0;
	private int rateChange = 0;
	private double position = 0;
	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
	private short[] input = new short[0];

	public void setSampleRate(int sampleRate) {
	}

	public void setChannels(int channels) {
	}

	public void setPitch(float p) {
		pitch = p;
	}

	public void setRate(float r) {
		rate = r;
	}

	public void setTempo(float t) {
		tempo = t;
	}

	/** percent, -50 .. 100 */
	public void setTempoChange(int change) {
		tempoChange = change;
	}

	/** percent, -50 .. 100 */
	public void setRateChange(int change) {
		rateChange = change;
	}

	public void setSetting(int id, int value) {
	}

	public void clear() {
		input = new short[0];
		pending.reset();
		position = 0;
	}

	public void putSamples(byte[] data, int numSamples) {
		short[] joined = new short[input.length + numSamples];
		System.arraycopy(input, 0, joined, 0, input.length);
		for (int i = 0; i < numSamples; i++) {
			joined[input.length + i] = (short) ((data[2 * i] & 0xFF) | (data[2 * i + 1] << 8));
		}
		input = joined;
		double step = pitch * rate * tempo * (1 + tempoChange / 100.0) * (1 + rateChange / 100.0);
		while (position + 1 < input.length) {
			int i = (int) position;
			double f = position - i;
			int v = (int) Math.round(input[i] * (1 - f) + input[i + 1] * f);
			pending.write(v & 0xFF);
			pending.write((v >> 8) & 0xFF);
			position += step;
		}
		int used = Math.min((int) position, input.length);
		short[] rest = new short[input.length - used];
		System.arraycopy(input, used, rest, 0, rest.length);
		input = rest;
		position -= used;
	}

	/** @return number of samples copied into out (at most maxSamples) */
	public int receiveSamples(byte[] out, int maxSamples) {
		byte[] all = pending.toByteArray();
		int n = Math.min(maxSamples, Math.min(all.length, out.length) / 2);
		System.arraycopy(all, 0, out, 0, n * 2);
		pending.reset();
		pending.write(all, n * 2, all.length - n * 2);
		return n;
	}
}
