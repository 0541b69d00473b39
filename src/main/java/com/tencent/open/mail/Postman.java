/*
 * Turns a Mail plus a server and a login into one SmtpEmailSender run, and returns whether the
 * server accepted the message.
 */
package com.tencent.open.mail;

public class Postman {
    private static int SEND_MAIL_TIMEOUT = 10 * 1000;

    public static boolean post(PostOffice postOffice, Stamp stamp, Mail mail) {
        // MailConstants hands out null when a mailbox setting cannot be read: the send fails.
        if (postOffice == null || stamp == null) {
            return false;
        }
        SmtpEmailSender sender = new SmtpEmailSender();
        // Only the connect timeout is shortened, to ten seconds; the response timeout keeps the
        // sender's 30-second default.
        sender.setConnectTimeout(SEND_MAIL_TIMEOUT);

        sender.setSmtpHost(postOffice.getHost());
        sender.setSmtpPort(postOffice.port);
        sender.setSmtpUser(stamp.theUserName);
        sender.setSmtpPass(stamp.thePassword);

        sender.setSenderMail(mail.getFromAddress());
        // The mail gets a single To address with no display name, so the header shows it as
        // "<address>".
        sender.addRecipient(mail.getToAddress(),null);
        sender.setSubject(mail.getSubject());
        sender.setContent(mail.getContent());

        for (String value: mail.getAttachments()) {
            sender.addAttachment(value);
        }

        return sender.send();
    }

}
