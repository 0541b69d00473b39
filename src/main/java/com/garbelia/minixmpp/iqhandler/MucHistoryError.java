/*
 * Immutable code and text of a history reply's error element; the provider passes -1 when the code
 * attribute is absent.
 */
package com.garbelia.minixmpp.iqhandler;

/**
 * 历史消息请求的错误: &lt;error code="n"&gt;text&lt;/error&gt;
 */
public class MucHistoryError {

    private final int errCode;
    private final String errContent;

    public MucHistoryError(int errCode, String errContent) {
        this.errCode = errCode;
        this.errContent = errContent;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrContent() {
        return errContent;
    }
}
