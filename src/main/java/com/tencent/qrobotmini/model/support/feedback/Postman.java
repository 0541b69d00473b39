package com.tencent.qrobotmini.model.support.feedback;

import com.tencent.open.mail.Mail;

/**
 * 类名 Postman.java 类描述：报邮件服务类
 * <ul>
 * <li>通过postOffice, postOffice stamp, mail 发送邮件</li>
 * </ul>
 */
public class Postman {

    /**
     * Only the connect timeout becomes 10 s; the read timeout keeps SmtpEmailSender's 30 s
     * default.
     */
    private static int SEND_MAIL_TIMEOUT = 10000;

    /**
     * This function sends the theMail over the Internet using theServer and
     * theStamp. See {@link PostOffice PostOffice} and {@link Stamp Stamp}.
     *
     * @param postOffice
     * @param stamp
     * @param mail
     * @return
     */

    public static boolean post(PostOffice postOffice, Stamp stamp, Mail mail) {
        // Failures come back as false rather than exceptions, since SmtpEmailSender.send catches
        // them.
        // MailConstants hands out null when the mailbox settings cannot be read: nothing to send.
        if (postOffice == null || stamp == null) {
            return false;
        }
        SmtpEmailSender sender = new SmtpEmailSender();
        sender.setConnectTimeout(SEND_MAIL_TIMEOUT);
        sender.setSmtpHost(postOffice.getHost());
        sender.setSmtpPort(postOffice.port);
        sender.setSmtpUser(stamp.theUserName);
        sender.setSmtpPass(stamp.thePassword);
        sender.setSenderMail(mail.getFromAddress());
        sender.addRecipient(mail.getToAddress(), null);
        sender.setSubject(mail.getSubject());
        sender.setContent(mail.getContent());
        // Each attachment path becomes its own Base64 part in the multipart message.
        for (String attachFile : mail.getAttachments()) {
            sender.addAttachment(attachFile);
        }
        return sender.send();
    }

}
