/*
 * Collects the envelope and header data of one outgoing mail and renders it as the header block.
 * SmtpEmailSender fills it through its setters and reads the sender and recipient lists back for
 * MAIL FROM and RCPT TO. It then writes toString() at the start of the DATA section and follows it
 * with the body and the attachment parts. The recipient and attachment lists are created on the
 * first add, so their getters return null until then, and callers must check for null.
 */
package com.tencent.open.mail;

import java.util.ArrayList;

public class SMTPHeader {
    /**
     * Separates the MIME parts when attachments exist. SmtpEmailSender opens each attachment part
     * with "--" plus this value and ends the message with "--" plus this value plus "--".
     */
    public static final String BOUNDARY = "----------------314159265358979323846";

    private StringBuffer __headerFields;
    private String __senderName;
    private String __senderFrom;

    private String __subject;

    ArrayList<Recipient> __Recipients;
    ArrayList<Recipient> __CCRecipients;
    ArrayList<Recipient> __BCCRecipients;

    ArrayList<String> __Attachments;

    /**
     * 设置邮件的收件人地址。
     *
     * @param smail
     *            收件箱地址
     * @param name
     *            收件人姓名
     */
    public void addRecipient(String smail, String name) {
        if (__Recipients == null) {
            __Recipients = new ArrayList<Recipient>();
        }
        Recipient rep = new Recipient(smail, name);
        __Recipients.add(rep);
    }

    public ArrayList<Recipient> getRecipient() {
        return __Recipients;
    }

    /**
     * 设置邮件的抄送人地址。
     *
     * @param smail
     *            抄送人邮箱地址
     * @param name
     *            抄送人姓名
     */
    public void addCCRecipient(String smail, String name) {
        if (__CCRecipients == null) {
            __CCRecipients = new ArrayList<Recipient>();
        }
        Recipient rep = new Recipient(smail, name);
        __CCRecipients.add(rep);
    }

    public ArrayList<Recipient> getCCRecipient() {
        return __CCRecipients;
    }

    /**
     * 设置邮件的暗送人地址。
     *
     * @param smail
     *            暗送人邮箱地址
     * @param name
     *            暗送人姓名
     */
    public void addBCCRecipient(String smail, String name) {
        if (__BCCRecipients == null) {
            __BCCRecipients = new ArrayList<Recipient>();
        }
        Recipient rep = new Recipient(smail, name);
        __BCCRecipients.add(rep);
    }

    public ArrayList<Recipient> getBCCRecipient() {
        return __BCCRecipients;
    }

    /**
     * 设置邮件主题。
     *
     * @param subject
     *            邮件主题
     */
    public void setSubject(String subject) {

        __subject = subject;
    }

    /**
     * 设置发件人姓名。
     *
     * @param senderName
     *            邮件发件人姓名
     */
    public void setSenderName(String senderName) {

        __senderName = senderName;
    }

    public String getSenderMail() {
        return __senderFrom;
    }

    /**
     * 设置发件人邮箱地址。
     *
     * @param senderMail
     *            邮件发件人邮箱地址
     */
    public void setSenderMail(String senderMail) {

        __senderFrom = senderMail;
    }

    /**
     * 添加发送附件。
     *
     * @param attachmentPath
     *            邮件附件路径
     */
    public void addAttachment(String attachmentPath) {
        if (__Attachments == null) {
            __Attachments = new ArrayList<String>();
        }
        __Attachments.add(attachmentPath);
    }

    public ArrayList<String> getAttachments() {
        return __Attachments;
    }

    @Override
    public String toString() {
        StringBuilder header = new StringBuilder();
        if (__headerFields != null && __headerFields.length() > 0) {
            header.append(__headerFields.toString());
        }

        // A display name, if set, is written right before the angle-bracketed address, with no
        // space or quoting. A null sender address is appended as the text "null".
        header.append("From: ");
        if (__senderName != null) {
            header.append(__senderName);
        }
        header.append("<");
        header.append(__senderFrom);
        header.append(">\r\n");
        if (__Recipients != null && __Recipients.size() > 0) {
            header.append("To: ");
            // Addresses are joined by commas with no space. For example, ("a@x", null) then
            // ("b@y", "Bob") gives "To: <a@x>,Bob<b@y>".
            for (int i = 0; i < __Recipients.size(); i++) {
                if (i > 0) {
                    header.append(",");
                }
                String toname = __Recipients.get(i).__name;
                if (toname != null)
                    header.append(toname);
                header.append("<");
                header.append(__Recipients.get(i).__email);
                header.append(">");
            }
            header.append("\r\n");
        }

        if (__CCRecipients != null && __CCRecipients.size() > 0) {
            header.append("Cc: ");
            for (int i = 0; i < __CCRecipients.size(); i++) {
                if (i > 0) {
                    header.append(",");
                }
                String toname = __CCRecipients.get(i).__name;
                if (toname != null)
                    header.append(toname);
                header.append("<");
                header.append(__CCRecipients.get(i).__email);
                header.append(">");
            }
            header.append("\r\n");
        }

        if (__BCCRecipients != null && __BCCRecipients.size() > 0) {
            // The Bcc field is written without addresses; the blind-copy recipients are only
            // given to the server as envelope recipients.
            header.append("Bcc:");
            header.append("\r\n");
        }

        if (__subject != null) {
            header.append("Subject: ");
            header.append(__subject);
            header.append("\r\n");
        }

        // With attachments, the header declares multipart/mixed and already opens the first part
        // for the plain-text body. The content written next lands in that part, and each
        // attachment follows after its own boundary line.
        if (__Attachments != null && __Attachments.size() > 0) {
            header.append("Content-Type: multipart/mixed; boundary=\"");
            header.append(BOUNDARY);
            header.append("\"\r\n");
            // This blank line ends the mail header; the boundary line after it starts the text
            // part's own headers.
            header.append("\r\n");
            header.append("--");
            header.append(BOUNDARY);
            header.append("\r\n");
            // GBK matches the encoding the SMTP client is created with in SmtpEmailSender, so the
            // text bytes agree with the declared charset.
            header.append("Content-type: text/plain; charset=\"GBK\"\r\n");
            header.append(
                    "Content-Transfer-Encoding: 8bit\r\n");
            header.append("\r\n");

        } else {
            // Without attachments the mail is a single plain-text body, and the blank line
            // separates the header from the content.
            header.append("Content-type: text/plain; charset=\"GBK\"\r\n");
            header.append(
                    "Content-Transfer-Encoding: 8bit\r\n");
            header.append("\r\n");
        }

        return header.toString();
    }

    /**
     * Pairs an address with an optional display name. The address goes to RCPT TO, and the name is
     * used only in the written header.
     */
    public static class Recipient {
        String __email;
        String __name;

        Recipient(String sEmail, String sName) {
            __email = sEmail;
            __name = sName;
        }
    }
}
