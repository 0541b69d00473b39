/*
 * Checked exception for a failed mail send; the two-argument form keeps the underlying cause.
 */
package com.tencent.open.mail.smtp;

/**
 * 发送邮件失败。
 */
public class EmailException extends Exception {

    private static final long serialVersionUID = 1L;

    public EmailException(String message) {
        super(message);
    }

    public EmailException(String message, Throwable cause) {
        super(message, cause);
    }
}
