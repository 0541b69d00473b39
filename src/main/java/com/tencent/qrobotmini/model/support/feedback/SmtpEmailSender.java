/*
 * Sends one plain-text mail, optionally with file attachments, over SMTP using Apache Commons Net.
 * Setters fill in the connection settings and an SMTPHeader. send calls open to connect, greet and
 * optionally authenticate, then issues the envelope sender and every To, Cc and Bcc address. It
 * streams the header, body, Base64 attachment parts and closing boundary through the DATA writer.
 * Every failure, including connection and login errors, is caught in send and reported as false.
 * Recipients and attachments accumulate on the instance across sends.
 */
package com.tencent.qrobotmini.model.support.feedback;

import android.util.Base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Writer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;

import com.tencent.open.mail.smtp.EmailException;

import org.apache.commons.net.smtp.AuthenticatingSMTPClient;
import org.apache.commons.net.smtp.SMTPClient;
import org.apache.commons.net.smtp.SMTPReply;

/**
 * 类名 SmtpEmailSender.java 类描述：邮件信息发送报告
 *
 * <ul>
 * <li>邮件信息发送报告</li>
 * </ul>
 */
public class SmtpEmailSender {

    /**
     * Thirty seconds, used for both the connect and the read timeout unless a setter changes them.
     */
    private static final int DEFAULT_TIMEOUT = 30 * 1000;

    private SMTPHeader __smtpHeader;
    private String __smtpHost;
    private String __smtpUser;
    private String __smtpPass;
    private int __smtpPort;
    private int __connctionTimeout = DEFAULT_TIMEOUT;
    private int __soTimeout = DEFAULT_TIMEOUT;
    /**
     * Starts true, so implicit SSL is used unless the port is set to 25 or setUseSSL turns it off.
     */
    private boolean __useSSL = true;
    private String __content;

    /**
     * 生成SMTP发送邮件信息
     */
    public SmtpEmailSender() {
        __smtpHeader = new SMTPHeader();
    }

    /**
     * SMTP服务器名称
     *
     * <ul>
     * <li>SMTP服务器名称</li>
     * </ul>
     */
    public void setSmtpHost(String smtpHost) {
        __smtpHost = smtpHost;
    }

    /**
     * SMTP邮件服务端口
     *
     * <ul>
     * <li>SMTP邮件服务端口</li>
     * </ul>
     */
    public void setSmtpPort(int smtpPort) {
        __smtpPort = smtpPort;
        // Only port 25 switches SSL off; other ports keep the current flag, and a later setUseSSL
        // call overrides either way, so call order matters.
        if (__smtpPort == 25) {
            __useSSL = false;
        }
    }

    /**
     * 设置是否为SSL连接
     *
     * <ul>
     * <li>设置是否为SSL连接</li>
     * </ul>
     */
    public void setUseSSL(boolean bUseSSL) {
        __useSSL = bUseSSL;
    }

    /**
     * SMTP发注用户名
     *
     * <ul>
     * <li>SMTP发注用户名</li>
     * </ul>
     */
    public void setSmtpUser(String user) {
        __smtpUser = user;
    }

    /**
     * SMTP发注密码
     *
     * <ul>
     * <li>SMTP发注密码</li>
     * </ul>
     */
    public void setSmtpPass(String pass) {
        __smtpPass = pass;
    }

    /**
     * 添加收件人
     *
     * <ul>
     * <li>添加收件人</li>
     * </ul>
     */
    public void addRecipient(String eMail, String name) {
        // Added addresses end up both in the To header line and as envelope recipients in send.
        __smtpHeader.addRecipient(eMail, name);
    }

    /**
     * 邮件主题
     *
     * <ul>
     * <li>邮件主题</li>
     * </ul>
     */
    public void setSubject(String subject) {
        __smtpHeader.setSubject(subject);
    }

    /**
     * 发件人信息
     *
     * <ul>
     * <li>设置发件人邮箱信息</li>
     * </ul>
     *
     */
    public void setSenderMail(String senderMail) {
        __smtpHeader.setSenderMail(senderMail);
    }

    /**
     * 设置发件人姓名
     *
     * <ul>
     * <li>设置发件人姓名</li>
     * </ul>
     */
    public void setSenderName(String senderName) {
        __smtpHeader.setSenderName(senderName);
    }

    /**
     * 添加附件
     *
     * <ul>
     * <li>添加附件</li>
     * </ul>
     */
    public void addAttachment(String fileName) {
        __smtpHeader.addAttachment(fileName);
    }

    /**
     * 邮件内容
     *
     * <ul>
     * <li>邮件内容</li>
     * </ul>
     */
    public void setContent(String content) {
        __content = content;
    }

    /**
     * Applies only to establishing the connection; setSoTimeOut governs reads afterwards.
     */
    public void setConnectTimeout(int nTime) {
        __connctionTimeout = nTime;
    }

    /**
     * 设置超时发送时间
     *
     * <ul>
     * <li>设置超时发送时间</li>
     * </ul>
     */
    public void setSoTimeOut(int nTime) {
        __soTimeout = nTime;
    }

    /**
     * 发送
     *
     * <ul>
     * <li>发送</li>
     * </ul>
     */
    public boolean send() {
        boolean bResult = true;

        try {
            Writer writer = null;
            // open returns a client that is already connected, greeted and, when a user is set,
            // authenticated, or it throws EmailException.
            SMTPClient client = open();
            try {
                // MAIL FROM uses the sender address, then every To, Cc and Bcc address is given as
                // an envelope recipient in that order; Bcc addresses reach the server only here.
                client.setSender(__smtpHeader.getSenderMail());
                ArrayList<SMTPHeader.Recipient> Recipients = __smtpHeader.getRecipient();
                if (Recipients != null) {
                    for (int i = 0; i < Recipients.size(); i++) {
                        client.addRecipient(Recipients.get(i).__email);
                    }
                }

                Recipients = __smtpHeader.getCCRecipient();
                if (Recipients != null) {
                    for (int i = 0; i < Recipients.size(); i++) {
                        client.addRecipient(Recipients.get(i).__email);
                    }
                }

                Recipients = __smtpHeader.getBCCRecipient();
                if (Recipients != null) {
                    for (int i = 0; i < Recipients.size(); i++) {
                        client.addRecipient(Recipients.get(i).__email);
                    }
                }

                // A null writer means the server refused DATA, and the reply code goes into the
                // exception message.
                writer = client.sendMessageData();
                if (writer == null) {
                    throw new EmailException("sendMessageData "
                            + "Cannot send outgoing email return Code:" + client.getReplyCode());
                }
                // The header comes first, then the body text and its CRLF; with attachments the
                // header has already opened the text part, so this text lands inside it.
                writer.write(__smtpHeader.toString());

                if (__content != null) {
                    writer.write(__content);
                    writer.write("\r\n");
                }

                // Each attachment writes its own opening boundary, so after the loop only the
                // closing boundary with trailing dashes is needed.
                ArrayList<String> attachments = __smtpHeader.getAttachments();
                if (attachments != null && attachments.size() > 0) {
                    for (int i = 0; i < attachments.size(); i++) {
                        sendBinaryFile(writer, attachments.get(i));
                    }

                    writer.write("--" + SMTPHeader.BOUNDARY + "--");
                }

                // Closing the writer sends the lone-dot line that ends the DATA section;
                // completePendingCommand then reads the server's final reply.
                writer.close();// 作为结束

                if (!client.completePendingCommand()) {
                    throw new EmailException(
                            "completePendingCommand " + "Cannot send outgoing email returnCode" + client.getReplyCode());
                }

                // QUIT is sent only after the server has accepted the message.
                client.logout();

            } finally {
                // Disconnect runs on every path; the writer is closed again here to cover an
                // exception that struck before the normal close.
                client.disconnect();
                if (writer != null) {
                    writer.close();
                }
            }

        } catch (EmailException e) {
            // Every exception type ends the same way: it is printed and turned into a false
            // result.
            bResult = false;
            e.printStackTrace();
        } catch (IOException e) {
            bResult = false;
            e.printStackTrace();
        } catch (Exception e) {
            bResult = false;
            e.printStackTrace();
        }

        return bResult;
    }

    /**
     * 打开邮箱连接
     *
     * <ul>
     * <li>打开邮箱连接</li>
     * </ul>
     */
    private SMTPClient open() throws EmailException {
        AuthenticatingSMTPClient client = null;
        // In implicit mode the TLS handshake happens on connect; otherwise the connection starts
        // in plain text. Commands are encoded in GBK either way.
        if (__useSSL) {
            client = new AuthenticatingSMTPClient("SSL", true, "GBK");
        } else {
            client = new AuthenticatingSMTPClient("TLS", false, "GBK");
        }

        client.setConnectTimeout(__connctionTimeout);

        try {
            client.connect(__smtpHost, __smtpPort);
            // The read timeout is applied after connecting.
            client.setSoTimeout(__soTimeout);

            // The greeting must be a 2xx reply; anything else is treated as a refused connection.
            if (!SMTPReply.isPositiveCompletion(client.getReplyCode())) {
                throw new EmailException(
                        "SMTP server rejected connection");
            }

            // login sends the HELO greeting, and a negative reply aborts with the server's reply
            // text.
            if (!client.login()) {
                String s = client.getReplyString();
                throw new EmailException(
                        "SMTP server rejected login: " + s);
            }

            try {

                // LOGIN authentication happens only when a user name was set; without one the
                // client goes on unauthenticated.
                if (__smtpUser != null
                        && !client.auth(AuthenticatingSMTPClient.AUTH_METHOD.LOGIN, __smtpUser, __smtpPass)) {
                    String s = client.getReplyString();
                    throw new EmailException(
                            "SMTP server rejected auth: " + s);
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            // EmailExceptions raised above land here too, so every failure disconnects a connected
            // client and leaves as one EmailException wrapping the cause.
            if (client.isConnected()) {
                try {
                    client.disconnect();
                } catch (IOException f) {
                }
            }
            throw new EmailException(e.getMessage(), e);
        }

        return client;
    }

    /**
     * Writes one Base64 part for the file, named by the last path segment. Any exception is
     * rethrown, so send fails rather than send a cut-short part.
     */
    private void sendBinaryFile(Writer write, String filePath) {
        // A full 54-byte chunk encodes to 72 Base64 characters; each encoded chunk goes into
        // outbuff as its own line, followed by CRLF.
        byte inbuff[] = new byte[54];
        byte outbuff[] = new byte[4096];
        boolean MoreBytes = true;
        int OutIndex = 0;
        int len = 0;
        String fileName = filePath;
        DataInputStream data = null;
        try {
            data = new DataInputStream(new FileInputStream(fileName));

            // Only the last path segment is used as the part name, so the directory layout does
            // not appear in the mail.
            int idx = fileName.lastIndexOf(File.separator);
            if (idx >= 0) {
                fileName = fileName.substring(idx + 1);
            }

            // The part headers are the opening boundary, the content type with the file name,
            // Base64 transfer encoding and a description, followed by the blank line before the
            // data.
            String boundary = "--" + SMTPHeader.BOUNDARY + "\r\n";
            String contentType1 = "Content-Type: APPLICATION/octet-stream; " + "name=\"" + fileName + "\";\r\n";
            String contentType2 = "Content-Transfer-Encoding: BASE64 \r\n";
            String contentType3 = "Content-Description: " + fileName + "\r\n";
            String contentType = boundary + contentType1 + contentType2 + contentType3 + "\r\n";

            write.write(contentType);

            while (MoreBytes) {
                // available() decides the chunk size: full chunks while at least 54 bytes remain,
                // then one final short read. For example, a 100-byte file reads 54 bytes, then 46,
                // and stops.
                int avail = data.available();
                if (avail >= inbuff.length) {
                    len = data.read(inbuff, 0, inbuff.length);
                } else {
                    len = avail;
                    data.readFully(inbuff, 0, len);
                    MoreBytes = false; // end of file reached
                }

                byte outPutStr[] = Base64.encode(inbuff, 0, len, 0);
                int outPutStrll = outPutStr.length;
                System.arraycopy(outPutStr, 0, outbuff, OutIndex, outPutStrll);
                OutIndex += outPutStrll;

                outbuff[OutIndex++] = 13; // CR
                outbuff[OutIndex++] = 10; // LF

                // Flushing once 2048 bytes are buffered keeps the 4096-byte outbuff from filling,
                // since each pass adds only one encoded chunk and a CRLF.
                if (OutIndex >= 2048) {
                    String temp = new String(outbuff, 0, OutIndex, "US-ASCII");
                    write.write(temp);
                    OutIndex = 0;
                }
            }

            // Writes whatever encoded lines remain below the flush threshold.
            if (OutIndex > 0) {
                String temp = new String(outbuff, 0, OutIndex, "US-ASCII");
                write.write(temp);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // The input file is closed on every path, and a close error is only printed.
            try {
                if (data != null) {
                    data.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
