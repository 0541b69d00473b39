package com.tencent.open.mail;

/**
 * 一封邮件，与 model.support.feedback.Mail 相同。
 */
public class Mail extends com.tencent.qrobotmini.model.support.feedback.Mail {
}
