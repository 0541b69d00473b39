/*
 * Copies sound and script files bundled as raw resources onto external storage paths and reads
 * level scripts back as text. The copy methods build each target path from one of the storage
 * roots below, log a warning and do nothing when that root is null, and never overwrite a file
 * that already exists. The public copy entry points run their work off the caller's thread and
 * return at once, so the files may not exist yet when they return. A zipped voice resource is
 * unpacked into its own directory unless that directory already holds exactly 104 entries.
 */
package com.garbelia.minifamily.utils;

import android.content.Context;

import com.garbelia.audio.tts.GlobalDefine;
import com.garbelia.audio.tts.UnZipUtil;
import com.tencent.qrobotmini.app.ThreadManager;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.utils.LogUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RawScriptsUtils {
	// SD卡上的文件路径
	public  static final String WAV_FILE_ZUHE_GENPATH = CommFunction.getSDAbsolutePath("garbelia/lib/sound/");
	/**
	 * These roots are computed once, when the class is loaded; a null root makes the matching copy
	 * method log a warning and skip all copying.
	 */
	public  static final String LIGHT_FILE_ZUHE_GENPATH = CommFunction.getSDAbsolutePath("garbelia/motion/magic/"); 		// 灯光
	public  static final String WEBQQ_FILE_ZUHE_GENPATH = CommFunction.getSDAbsolutePath("garbelia/lib/WebQQ/");

	/**
	 * 将资源里要复制的脚本文件复制到SD卡
	 * 
	 * @param context 用于读取资源
	 */
	public static void copyRawToSDCard(Context context) {
		// Posting to the sub-thread handler keeps resource and file I/O off the caller's thread;
		// callers must not expect the XML files to be present when this returns.
		ThreadManager.getSubThreadHandler().post(new Runnable() {
			@Override
			public void run() {
				// The ID array and the name array are parallel: the resource at index i is written
				// under the name at index i, so both must keep the same order and length, because
				// CopyScriptsFile loops over the name array and indexes the ID array with the same
				// i.
				int[] nRawScriptsFileId = { R.raw.color, R.raw.white, R.raw.red, R.raw.orange, R.raw.yellow, R.raw.green, R.raw.cyan, R.raw.blue, R.raw.purple };
				String[] nRawScriptsFile = { "color.xml", "white.xml", "red.xml", "orange.xml", "yellow.xml", "green.xml", "cyan.xml", "blue.xml", "purple.xml" };
				CopyScriptsFile(context, nRawScriptsFileId, nRawScriptsFile);

				int[] nRawFaceScriptsFileId = { R.raw.face01, R.raw.face02, R.raw.face03, R.raw.face04, R.raw.face05,R.raw.face06, R.raw.face07, R.raw.face08, R.raw.face09, R.raw.face10, R.raw.face11, R.raw.face12, R.raw.face13, R.raw.face14, R.raw.face15, R.raw.face16, R.raw.face17, R.raw.face18, R.raw.face19, R.raw.face20, R.raw.face21, R.raw.face22, R.raw.face23, R.raw.face24, R.raw.face25 };
				String[] nRawFaceScriptsFiles = { "face01.xml", "face02.xml", "face03.xml", "face04.xml", "face05.xml", "face06.xml", "face07.xml", "face08.xml", "face09.xml", "face10.xml", "face11.xml", "face12.xml", "face13.xml", "face14.xml", "face15.xml", "face16.xml", "face17.xml", "face18.xml", "face19.xml", "face20.xml", "face21.xml", "face22.xml", "face23.xml", "face24.xml", "face25.xml" };
				CopyScriptsFile(context, nRawFaceScriptsFileId, nRawFaceScriptsFiles);
			}
		});
	}
	/**
	 * 拷贝资源目录下的声音文件到SD卡
	 * @param context 用于读取资源
	 * @param nRawFileId 声音资源ID，0表示跳过
	 */
	private static void CopyWaveFile(Context context, int[] nRawFileId) {
		InputStream in = null;
		FileOutputStream out = null;

		if (WAV_FILE_ZUHE_GENPATH == null) {
			LogUtility.w("RAW","SDCARD \u4e0d\u53ef\u7528\uff01");
		} else {
			for (int i = 0; i < nRawFileId.length; i++) {
				if (0 != nRawFileId[i]) {
					// The target name comes from the array index, not the resource ID: i=0 gives
					// zuhe01.mp3 and i=11 gives zuhe12.mp3, and a zero ID still uses up its
					// number, so later files keep their positions.
					String strWavFileName = WAV_FILE_ZUHE_GENPATH + "zuhe"+ String.format("%02d", i + 1) + ".mp3";
					// Only existence is checked, so a file already on storage is never replaced,
					// whatever its size or content.
					if (!IsFileExit(strWavFileName)) {
						try {
							out = new FileOutputStream(strWavFileName);
							in = context.getResources().openRawResource(nRawFileId[i]);
							byte[] buffer = new byte[2048];
							int len;
							while ((len = in.read(buffer)) != -1) {
								out.write(buffer, 0, len);
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							if (out != null) {
								try {
									out.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							if (in != null) {
								try {
									in.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}
	}
	/**
	 * 拷贝资源目录下的脚本文件到SD卡
	 * @param context 用于读取资源
	 * @param nRawFileId 脚本资源ID
	 * @param nRawScripts 对应的目标文件名
	 */
	private static void CopyScriptsFile(Context context, int[] nRawFileId, String[] nRawScripts) {
		InputStream in = null;
		FileOutputStream out = null;

		if (LIGHT_FILE_ZUHE_GENPATH == null) {
			LogUtility.w("RAW","SDCARD \u4e0d\u53ef\u7528\uff01");
		} else {
			for (int i = 0; i < nRawScripts.length; i++) {
				String strScriptFileName = LIGHT_FILE_ZUHE_GENPATH + nRawScripts[i];
				if (!IsFileExit(strScriptFileName)) {
					try {
						out = new FileOutputStream(strScriptFileName);
						in = context.getResources().openRawResource(nRawFileId[i]);
						byte[] buffer = new byte[2048];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						// After an I/O error the partly written file is deleted, so the existence
						// check lets the next call copy it again; in the not-found case no file
						// was opened, so there is nothing to delete.
						new File(strScriptFileName).delete();
					} finally {
						if (out != null) {
							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	}
	/**
	 * 判断某个文件是否存在
	 * 
	 * @param strFilePath 文件路径
	 * @return 存在将返回true
	 */
	public static boolean IsFileExit(String strFilePath) {
		File f = new File(strFilePath);
		return f.exists();
	}

	/**
	 * 读取1~10关脚本文件转换为字符串
	 * 
	 * @param context 用于读取资源
	 * @param level 按关取脚本，从0开始
	 * @return 脚本内容，关卡越界时返回空字符串
	 */
	public static String getLevelScripts(Context context, int level) throws IOException {
		int[] nLevelScripts = { R.raw.level1, R.raw.level2, R.raw.level3, R.raw.level4, R.raw.level5, 
				R.raw.level6, R.raw.level7, R.raw.level8, R.raw.level9, R.raw.level10 };

		// Levels run from 0 to 9, with 0 mapping to level1; for example level 10 or -1 returns an
		// empty string without opening any resource.
		if (level >= nLevelScripts.length || level < 0) {
			return "";
		}

		InputStream in = context.getResources().openRawResource(nLevelScripts[level]);
		// Closing this reader in the finally block also closes the underlying resource stream.
		InputStreamReader isr = new InputStreamReader(in, "UTF-8");
		try {
			char[] buffer = new char[1024];
			int len = 0;
			StringBuilder scripts = new StringBuilder();

			// Text is appended in chunks of up to 1024 chars until read signals the end with -1.
			while ((len = isr.read(buffer, 0, 1024)) > 0) {
				scripts.append(buffer, 0, len);
			}

			return scripts.toString();
		} finally {
			isr.close();
		}
	}



	private static void mkdirs(String directoryPath) {
		File f = new File(directoryPath);
		if(!f.exists()) {
			// mkdir creates only the last path component, so the parent directories must already
			// exist.
			f.mkdir();
		}
	}

	public static void copyWebQQSoundToSDCard(final Context context) {
		try{
			// A NoClassDefFoundError is caught here and only printed, so a failure to load
			// GlobalDefine does not stop the method.
			mkdirs(GlobalDefine.Audio_ForQQFace_DIRS);
		}catch(NoClassDefFoundError ex) {
			ex.printStackTrace();
		}

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 读取SD文件列表
					File fileDirs = new File(GlobalDefine.Audio_ForQQFace_DIRS);
					// 判断是否存在SD文件
					File[] files = fileDirs.listFiles();
					// If the directory is missing, listFiles returns null and the resulting
					// exception is caught below. Any entry count other than exactly 104, fewer or
					// more, leads to a full unzip.
					if (files.length == 104) {
						
						System.out.println("No Copy Raw !");
					} else {
						InputStream is = context.getResources().openRawResource(R.raw.voice);
						// unzip file
						UnZipUtil.unZip(is, GlobalDefine.Audio_ForQQFace_DIRS);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		// Each call starts a new thread, and this method returns before the unzip finishes.
		thread.start();
	}

}
