/*
 * Mutable result holder whose defaults mean failure with no data: ret false, result null, code 0,
 * empty message. EditInfoActivity checks isRet and the result's runtime type before casting.
 */
package com.qr.client;

/**
 * 服务器调用的结果：是否成功、返回的数据、错误码与错误信息。
 */
public class QRResult {

	private boolean ret = false;
	private Object result = null;
	private int errCode = 0;
	private String errMessage = "";

	public boolean isRet() {
		return ret;
	}

	public void setRet(boolean ret) {
		this.ret = ret;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public String getErrMessage() {
		return errMessage;
	}

	public void setErrMessage(String errMessage) {
		this.errMessage = errMessage;
	}
}
