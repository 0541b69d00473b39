/*
 * Checked exception for communication errors, wrapping another exception or carrying a message.
 */
package com.garbelia.commz.exception;

/**
 *  通信模块异常
 */
public class CommException extends Exception {

	private static final long serialVersionUID = 7L;

	public CommException(Exception e) {
        super(e);
    }

    public CommException(String strErr) {
        super(strErr);
    }
}
