/*
 * Collects the sender, recipient lists, subject and attachment paths of one message, and toString
 * renders them as the header block that SmtpEmailSender writes at the start of the DATA section.
 * The recipient lists also feed the envelope, since the sender reads them back through the getters
 * to issue one recipient per address. When attachments exist, the rendered header opens a
 * multipart body with BOUNDARY and its text part. The sender then writes the body text, each
 * attachment part and the closing boundary.
 */
package com.tencent.qrobotmini.model.support.feedback;

import java.util.ArrayList;

/**
 * 类名 SMTPHeader.java 类描述：SMTP邮件头
 * <ul>
 * <li>提供SMTP发送邮件的Header信息的处理</li>
 * </ul>
 *
 */
public class SMTPHeader {

    /**
     * Separates the parts of a multipart body; toString writes the opening one and SmtpEmailSender
     * writes each attachment's and the closing one, so this text must not occur inside the body.
     */
    public static final String BOUNDARY = "----------------314159265358979323846";
    // 邮件主题
    private String __subject;
    private String __senderName;
    private String __senderFrom;
    // 附加信息字段
    private StringBuffer __headerFields;
    // 邮件接收者地址
    ArrayList<Recipient> __Recipients;
    // 邮件抄送着地址
    ArrayList<Recipient> __CCRecipients;
    // 邮件密送着地址
    ArrayList<Recipient> __BCCRecipients;
    // 邮件附件地址
    ArrayList<String> __Attachments;

    /**
     * An address with an optional display name; toString writes it as name<email>, or as <email>
     * when a To name is null.
     */
    public static class Recipient {
        String __email;
        String __name;


        Recipient(String email, String name) {
            __email = email;
            __name = name;
        }
    }

    /**
     * 收件人信息
     *
     * <ul>
     * <li>收件人信息</li>
     * </ul>
     */
    public void addRecipient(String email, String name) {
        // Lists are made on the first add, so each getter returns null until something was added,
        // and callers check for null.
        if (__Recipients == null) {
            __Recipients = new ArrayList<>();
        }
        __Recipients.add(new Recipient(email, name));
    }

    /**
     * 收件人list信息
     *
     * <ul>
     * <li>多收件人信息</li>
     * </ul>
     */
    public ArrayList<SMTPHeader.Recipient> getRecipient() {
        // Returns the live list rather than a copy; SmtpEmailSender reads it to add envelope
        // recipients.
        return __Recipients;
    }

    /**
     * 抄件人信息
     *
     * <ul>
     * <li>抄件人信息</li>
     * </ul>
     */
    public void addCCRecipient(String email, String name) {
        if (__CCRecipients == null) {
            __CCRecipients = new ArrayList<>();
        }
        __CCRecipients.add(new Recipient(email, name));
    }

    /**
     * 抄件人list信息
     *
     * <ul>
     * <li>多抄件人信息</li>
     * </ul>
     */
    public ArrayList<SMTPHeader.Recipient> getCCRecipient() {
        return __CCRecipients;
    }

    /**
     * 密送信息
     *
     * <ul>
     * <li>密送信息</li>
     * </ul>
     */
    public void addBCCRecipient(String email, String name) {
        if (__BCCRecipients == null) {
            __BCCRecipients = new ArrayList<>();
        }
        __BCCRecipients.add(new Recipient(email, name));
    }

    /**
     * 密送人list信息
     *
     * <ul>
     * <li>多密送信息</li>
     * </ul>
     */
    public ArrayList<SMTPHeader.Recipient> getBCCRecipient() {
        return __BCCRecipients;
    }

    /**
     * 邮件主题
     *
     * <ul>
     * <li>邮件主题</li>
     * </ul>
     */
    public void setSubject(String subject) {
        __subject = subject;
    }

    /**
     * 发件人名字
     *
     * <ul>
     * <li>发件人名字</li>
     * </ul>
     */
    public void setSenderName(String senderName) {
        __senderName = senderName;
    }

    /**
     * 发件人邮箱地址
     *
     * <ul>
     * <li>发件人邮箱地址</li>
     * </ul>
     */
    public String getSenderMail() {
        return __senderFrom;
    }

    /**
     * 发件人邮件信息
     *
     * <ul>
     * <li>发件人邮件信息</li>
     * </ul>
     */
    public void setSenderMail(String senderMail) {
        __senderFrom = senderMail;
    }

    /**
     * 邮件附件
     *
     * <ul>
     * <li>邮件附件</li>
     * </ul>
     */
    public void addAttachment(String filePath) {
        if (__Attachments == null) {
            __Attachments = new ArrayList<String>();
        }
        // Paths are stored as given; whether the file exists is found out only when
        // SmtpEmailSender reads it.
        __Attachments.add(filePath);
    }

    /**
     * 列取邮件附件list
     *
     * <ul>
     * <li>列取邮件附件list</li>
     * </ul>
     */
    public ArrayList<String> getAttachments() {
        return __Attachments;
    }

    /**
     * 返回描述信息
     *
     * <ul>
     * <li>返回描述信息</li>
     * </ul>
     */
    @Override
    public String toString() {
        // Fields are emitted in a fixed order (extra fields, From, To, Cc, Bcc, Subject, content
        // type), each ending in CRLF, and the block always ends with the blank line that separates
        // header from body.
        StringBuilder header = new StringBuilder();
        if (__headerFields != null && __headerFields.length() > 0) {
            header.append(__headerFields.toString());
        }
        // A null sender name gives a bare address, so the line reads From: <address> with no name
        // prefix.
        header.append("From: ");
        if (__senderName != null) {
            header.append(__senderName);
        }
        header.append("<");
        header.append(__senderFrom);
        header.append(">\r\n");
        if (__Recipients != null && __Recipients.size() > 0) {
            header.append("To: ");
            // Example with two recipients, the first unnamed and the second named N: the loop
            // writes To: <e1>,N<e2> and then CRLF; the comma goes only before the second and later
            // entries.
            for (int i = 0; i < __Recipients.size(); i++) {
                if (i > 0) {
                    header.append(",");
                }
                String name = __Recipients.get(i).__name;
                if (name != null) {
                    header.append(name);
                }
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
                // Cc names are appended without a null check, so a null name is written as the
                // text "null".
                header.append(__CCRecipients.get(i).__name);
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
        // A null subject leaves the Subject line out entirely.
        if (__subject != null) {
            header.append("Subject: ");
            header.append(__subject);
            header.append("\r\n");
        }
        // With attachments, the header declares multipart/mixed and then writes the blank line,
        // the opening boundary and the text part's own headers, so the body text written next
        // becomes the first part.
        if (__Attachments != null && __Attachments.size() > 0) {
            header.append("Content-Type: multipart/mixed; boundary=\"");
            header.append(BOUNDARY);
            header.append("\"\r\n");
            header.append("\r\n");
            header.append("--");
            header.append(BOUNDARY);
            header.append("\r\n");
            header.append("Content-type: text/plain; charset=\"GBK\"\r\n");
            header.append("Content-Transfer-Encoding: 8bit\r\n");
            header.append("\r\n");
        } else {
            // Without attachments the message is a single GBK text part with 8-bit transfer
            // encoding, matching the GBK encoding the client is opened with in SmtpEmailSender.
            header.append("Content-type: text/plain; charset=\"GBK\"\r\n");
            header.append("Content-Transfer-Encoding: 8bit\r\n");
            header.append("\r\n");
        }
        return header.toString();
    }
}
