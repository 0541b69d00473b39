/*
 * Stateless helpers for Bluetooth logging and level metering: hex dumps of frames, timestamp text,
 * and a decibel-style loudness for PCM buffers.
 */
package com.garbelia.bluetooth.rfcomm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 蓝牙通讯的小工具：字节转十六进制、时间格式、录音音量。
 */
public class RfUtils {

	/**
	 * 字节数组转连续的大写十六进制字符串，如 {0x0A,(byte)0xFF} 为 "0AFF"；null 为 ""。
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder sb = new StringBuilder();
		if (src == null) {
			return "";
		}
		for (byte b : src) {
			// The mask stops a negative byte such as 0xFF from printing as FFFFFFFF.
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	public static String dateToString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(date);
	}

	/**
	 * 16位小端PCM的音量：10*log10(平均振幅)，静音为 0，满幅约 45。
	 */
	public static double calculateVolume(byte[] buffer) {
		if (buffer == null || buffer.length < 2) {
			return 0;
		}
		long sum = 0;
		int count = buffer.length / 2;
		for (int i = 0; i < count; i++) {
			// Each sample is the low byte plus the sign-extended high byte, and an odd trailing
			// byte is ignored. If every sample has magnitude 100, the mean is 100 and the result
			// is 20.
			int sample = (short) ((buffer[2 * i] & 0xFF) | (buffer[2 * i + 1] << 8));
			sum += Math.abs(sample);
		}
		double mean = (double) sum / count;
		return mean < 1 ? 0 : 10 * Math.log10(mean);
	}
}
