package com.tencent.open.mail.smtp;

/**
 * 发送邮件失败，与 model.support.feedback.smtp.EmailException 相同。
 */
public class EmailException extends com.tencent.qrobotmini.model.support.feedback.smtp.EmailException {

    public EmailException(String message) {
        super(message);
    }

    public EmailException(String message, Throwable cause) {
        super(message, cause);
    }
}
