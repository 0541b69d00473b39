/*
 * Extracts each zip entry under outDir and skips any entry whose resolved path falls outside it.
 * Failure is reported as a boolean instead of an exception.
 */
package com.garbelia.audio.tts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 把资源包（zip）解压到SD卡目录。
 */
public class UnZipUtil {

	/**
	 * @param input zip 数据流，解压后关闭
	 * @param outDir 目标目录，不存在时创建
	 * @return 全部解压成功为 true
	 */
	public static boolean unZip(InputStream input, String outDir) {
		boolean ok = true;
		ZipInputStream zis = null;
		try {
			File root = new File(outDir);
			root.mkdirs();
			// The trailing separator stops a sibling folder whose name starts with outDir from
			// passing the prefix test. An entry like ../x resolves outside, is skipped, and does
			// not make the call fail.
			String rootPath = root.getCanonicalPath() + File.separator;
			zis = new ZipInputStream(input);
			ZipEntry entry;
			byte[] buffer = new byte[4096];
			while ((entry = zis.getNextEntry()) != null) {
				File out = new File(root, entry.getName());
				// 只解压到目标目录之内
				if (!out.getCanonicalPath().startsWith(rootPath)) {
					continue;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Parent folders are made here because a zip may list files without separate
				// directory entries.
				out.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(out);
				try {
					int n;
					while ((n = zis.read(buffer)) > 0) {
						fos.write(buffer, 0, n);
					}
				} finally {
					fos.close();
				}
			}
		} catch (IOException e) {
			// Any I/O error ends extraction at once, and files already written stay on disk.
			LogPrint.e("UnZipUtil", "unZip failed", e);
			ok = false;
		} finally {
			try {
				// Closing the ZipInputStream also closes input, so input is closed directly only
				// when the wrapper was never created.
				if (zis != null) {
					zis.close();
				} else if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ok;
	}
}
