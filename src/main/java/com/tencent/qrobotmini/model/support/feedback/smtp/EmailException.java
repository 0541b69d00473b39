package com.tencent.qrobotmini.model.support.feedback.smtp;

/**
 * 邮件发送失败
 */
public class EmailException extends Exception {

    public EmailException(String message) {
        super(message);
    }

    public EmailException(String message, Throwable cause) {
        super(message, cause);
    }
}
