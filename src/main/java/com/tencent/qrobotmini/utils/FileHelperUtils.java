/*
 * Overwrites only the first byte of a file in place. encryptMp3File writes 1 and decryptMp3File
 * writes 0, and all other bytes stay unchanged.
 */
package com.tencent.qrobotmini.utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileHelperUtils {
	public FileHelperUtils() {
	}

	public static void encryptMp3File(String path) {
		try {
			// Mode "rw" creates the file if it does not exist, and I/O errors are swallowed
			// without any report.
			RandomAccessFile rf = new RandomAccessFile(path, "rw");
			rf.seek(0);
			rf.writeByte(1);
			rf.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}

	public static void decryptMp3File(String path) {
		try {
			RandomAccessFile rf = new RandomAccessFile(path, "rw");
			rf.seek(0);
			rf.writeByte(0);
			rf.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}
}
