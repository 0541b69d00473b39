package com.qr.client;

/**
 * 服务器调用的结果，与 com.garbelia.wificlient.QRResult 相同，另可读取错误信息。
 */
public class QRResult extends com.garbelia.wificlient.QRResult {

	private String errMessage = "";

	@Override
	public void setErrMessage(String errMessage) {
		super.setErrMessage(errMessage);
		this.errMessage = errMessage;
	}

	public String getErrMessage() {
		return errMessage;
	}
}
