package com.garbelia.wificlient;

/**
 * QRClient 每次请求的结果: ret tells success; errCode and errMessage carry the server's
 * errorCode and errorMsg; result holds the call's data, if any.
 */
public class QRResult {

    private boolean ret;
    private int errCode;
    private String errMessage;
    private Object result;

    public boolean isRet() {
        return ret;
    }

    public void setRet(boolean ret) {
        this.ret = ret;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "QRResult{ret=" + ret + ", errCode=" + errCode + ", errMessage=" + errMessage + ", result=" + result + "}";
    }
}
