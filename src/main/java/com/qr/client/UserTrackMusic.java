package com.qr.client;

/**
 * 用户在服务器上保存的文件列表中的一项（getUserFileList 的 Gson 目标）：文件名与大小。
 */
public class UserTrackMusic {

	private String fileName;
	private long size;
}
