/*
 * Sends one plain-text mail with optional file attachments over SMTP, using Apache Commons Net.
 * The setters fill a private SMTPHeader and the connection fields. send() then opens and
 * authenticates a connection, gives the envelope sender and each To, Cc and Bcc address, streams
 * the header, body and Base64 attachment parts through the DATA writer, and checks the server's
 * final reply. A failure on that path is printed and becomes a false result, not an exception.
 */
package com.tencent.open.mail;

import android.util.Base64;

import com.tencent.open.mail.smtp.EmailException;

import org.apache.commons.net.smtp.AuthenticatingSMTPClient;
import org.apache.commons.net.smtp.SMTPClient;
import org.apache.commons.net.smtp.SMTPReply;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Writer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;

public class SmtpEmailSender {
    /**
     * In milliseconds; used for both the connect timeout and the response timeout unless a setter
     * changes them.
     */
    private static final int DEFAULT_TIMEOUT = 30000;

    private String __smtpHost;
    private String __smtpUser;
    private String __smtpPass;
    private int __connctionTimeout = DEFAULT_TIMEOUT;
    private int __soTimeout = DEFAULT_TIMEOUT;
    private int __smtpPort;
    private String __content;

    private SMTPHeader __smtpHeader;

    private boolean __useSSL = true;
    public SmtpEmailSender() {
        __smtpHeader = new SMTPHeader();
    }

    /**
     * 设置SMTP发送代理服务器
     * <P>
     * setSmtpHost("smtp.qq.com");
     * <P>
     * 使用Gmail代理发送地址， 需要用SSL加密端口号，<br>
     * 如setSmtpHost("smtp.gmail.com"); setSmtpPort(465);
     *
     * @param smtpHost
     *            smtp服务器
     */
    public void setSmtpHost(String smtpHost) {
        this.__smtpHost = smtpHost;
    }

    public void setSmtpPort(int smtpPort) {
        this.__smtpPort = smtpPort;
        // Port 25 switches to the non-SSL client, and any other port leaves the flag as it was.
        // Calling setUseSSL after setSmtpPort therefore decides the final mode.
        if (__smtpPort == 25) {
            this.__useSSL = false;
        }
    }

    public void setUseSSL(boolean bUseSSL) {
        this.__useSSL = bUseSSL;
    }

    public void setSmtpUser(String user) {
        this.__smtpUser = user;
    }

    public void setSmtpPass(String pass) {
        this.__smtpPass = pass;
    }

    /**
     * 设置邮件的收件人地址。
     *
     * @param smail
     *            收件箱地址
     * @param name
     *            收件人姓名
     */
    public void addRecipient(String smail, String name) {
        __smtpHeader.addRecipient(smail, name);
    }

    /**
     * 设置邮件主题。
     *
     * @param subject
     *            邮件主题
     */
    public void setSubject(String subject) {
        __smtpHeader.setSubject(subject);
    }

    /**
     * 设置发件人邮箱地址。
     *
     * @param senderMail
     *            邮件发件人邮箱地址
     */
    public void setSenderMail(String senderMail) {
        __smtpHeader.setSenderMail(senderMail);
    }

    /**
     * 设置发件人姓名。
     *
     * @param senderName
     *            邮件发件人姓名
     */
    public void setSenderName(String senderName) {

        __smtpHeader.setSenderName(senderName);
    }

    /**
     * 添加发送附件。
     *
     * @param attachmentPath
     *            邮件附件路径
     */
    public void addAttachment(String attachmentPath) {

        __smtpHeader.addAttachment(attachmentPath);
    }


    /**
     * 设置邮件内容，<br>
     * 实例如：setContent("post from back-recovery");
     *
     * @param content
     *            邮件内容
     */
    public void setContent(String content) {
        this.__content = content;
    }

    /**
     * 设置链接超时的时间
     *
     * @param timeout
     *            时间（毫秒）
     */
    public void setConnectTimeout(int timeout) {
        this.__connctionTimeout = timeout;
    }

    /**
     * 设置响应超时时间
     *
     * @param timeout
     *            时间（毫秒）
     */
    public void setSoTimeOut(int timeout) {
        this.__soTimeout = timeout;
    }

    /**
     * Returns true only when the server accepts the message after DATA. Exceptions from open() and
     * from reading attachments are caught below as well and give false.
     */
    public boolean  send() {
        boolean bResult = true;
        try {
            Writer theWriter = null;
            SMTPClient client = open();

            try {
                // The envelope sender and recipients must be sent before sendMessageData, because
                // the server takes DATA only after MAIL FROM and at least one RCPT TO.
                client.setSender(__smtpHeader.getSenderMail());

                ArrayList<SMTPHeader.Recipient> _MAILTo = __smtpHeader.getRecipient();
                if (_MAILTo != null) {
                    for (int i = 0; i < _MAILTo.size(); i++) {
                        client.addRecipient(_MAILTo.get(i).__email);
                    }
                }
                ArrayList<SMTPHeader.Recipient> _MAILCC = __smtpHeader.getCCRecipient();
                if (_MAILCC != null) {
                    for (int i = 0; i < _MAILCC.size(); i++) {
                        client.addRecipient(_MAILCC.get(i).__email);
                    }
                }
                ArrayList<SMTPHeader.Recipient> _MAILBCC = __smtpHeader
                        .getBCCRecipient();
                if (_MAILBCC != null) {
                    for (int i = 0; i < _MAILBCC.size(); i++) {
                        client.addRecipient(_MAILBCC.get(i).__email);
                    }
                }

                // sendMessageData sends DATA and returns a writer only on an intermediate reply.
                // Null means the server refused, and the reply code goes into the exception
                // message.
                theWriter = client.sendMessageData();
                if (theWriter == null) {
                    throw new EmailException(
                            "sendMessageData Cannot send outgoing email return Code:"
                                    + client.getReplyCode());
                }

                // The header text ends with a blank line, so everything written after it is body;
                // with attachments, the header has already opened the text part.
                theWriter.write(__smtpHeader.toString());

                // 发送邮件内容
                if (__content != null) {
                    theWriter.write(__content);
                    theWriter.write("\r\n");
                }

                // 发送附件
                ArrayList<String> _MAILATT = __smtpHeader.getAttachments();
                // Each attachment becomes its own part after the text, and the final boundary with
                // a trailing "--" closes the multipart body. Without attachments no boundary is
                // written, which matches the single-part header.
                if (_MAILATT != null && _MAILATT.size() > 0) {
                    for (int i = 0; i < _MAILATT.size(); i++) {
                        sendBinaryFile(theWriter, _MAILATT.get(i));
                    }
                    theWriter.write("--"
                            + SMTPHeader.BOUNDARY + "--");
                }
                // Closing the writer sends the lone dot line that ends the DATA section.
                // completePendingCommand then reads the server's verdict on the message.
                theWriter.close();

                // A negative reply to the end of DATA means the message was not accepted; it
                // becomes an EmailException and a false result.
                if (!client.completePendingCommand()) {
                    throw new EmailException(
                            "completePendingCommand Cannot send outgoing email returnCode"
                                    + client.getReplyCode());
                }
                // logout sends QUIT. The finally block then closes the socket whether sending
                // succeeded or threw.
                client.logout();
            } finally {
                client.disconnect();
                if (theWriter != null) {
                    theWriter.close();
                }
            }
        } catch (EmailException eemail) {
            bResult = false;
            eemail.printStackTrace();
        }
        catch (IOException e_io) {
            bResult = false;
            e_io.printStackTrace();
        }catch (Exception e){
            bResult = false;
            e.printStackTrace();
        }
        return bResult;
    }

    /**
     * Connects, checks the greeting, and sends HELO through login(). When a user is set it then
     * authenticates with AUTH LOGIN, so the returned client is ready for MAIL FROM.
     */
    private SMTPClient open() throws EmailException {
        AuthenticatingSMTPClient client = null;
        if(__useSSL){
            // In implicit mode the "SSL" client negotiates SSL as soon as the socket connects; the
            // other client starts in plain text.
            client = new AuthenticatingSMTPClient("SSL", true, "GBK");
        }else
        {
            client = new AuthenticatingSMTPClient("TLS", "GBK");
        }
        client.setConnectTimeout(__connctionTimeout);

        try {
            client.connect(__smtpHost, __smtpPort);
            // The response timeout is applied after connecting.
            client.setSoTimeout(__soTimeout);
            // A greeting that is not a 2xx positive completion means the server refuses the
            // session.
            if (!SMTPReply.isPositiveCompletion(client.getReplyCode())) {
                throw new EmailException("SMTP server rejected connection");
            }
            if (!client.login()) {
                String err = client.getReplyString();
                throw new EmailException("SMTP server rejected login: "
                        + err);
            }
            try {
                try {
                    // With a null user no AUTH is sent. With a non-null user the server must
                    // accept the password, or the send fails.
                    if (__smtpUser != null
                            && !client.auth(AuthenticatingSMTPClient.AUTH_METHOD.LOGIN,
                            __smtpUser, __smtpPass)) {
                        String err = client.getReplyString();
                        throw new EmailException(
                                "SMTP server rejected auth: " + err);
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }

            return client;

        } catch (Exception e) {
            if (client.isConnected()) {
                try {
                    client.disconnect();
                } catch (IOException stope) {
                    // ignore

                }
            }
            throw new EmailException(e.getMessage(), e);
        }

    }

    /**
     * Writes one attachment part: a header naming the file by its last path segment, then the file
     * bytes as Base64 lines. Any failure, including a missing file, is rethrown unchecked, which
     * makes send() return false.
     */
    private void sendBinaryFile(Writer write, String fileSrc) {
        byte binaryData[] = new byte[54];// 54个字节base64编码后72字节
        byte encodeBuffer[] = new byte[4096];
        int encodeBufferLen = 0;
        boolean moreData = true;

        DataInputStream dis = null;
        try {

            dis = new DataInputStream(new FileInputStream(fileSrc));
            // Only the name after the last separator appears in the part headers, so
            // "/sdcard/log/a.txt" is announced as "a.txt".
            int lastPre = fileSrc.lastIndexOf(File.separator);
            if (lastPre >= 0) {
                fileSrc = fileSrc.substring(lastPre + 1);
            }


            write.write("--"
                    + SMTPHeader.BOUNDARY + "\r\n"
                   + "Content-Type: APPLICATION/octet-stream; name=\""
                    + fileSrc + "\";\r\n"
           + "Content-Transfer-Encoding: BASE64 \r\n"
                    + "Content-Description: " + fileSrc + "\r\n" + "\r\n");


            while (moreData) {
                // available() picks the chunk size: full 54-byte chunks while at least that much
                // is reported, then the rest in one readFully that ends the loop. A 120-byte file
                // is read as 54, 54 and 12 bytes, giving three encoded lines.
                int n = dis.available();
                int len = 0;
                if (n >= binaryData.length) {
                    len = dis.read(binaryData, 0, binaryData.length);
                } else {
                    len = n;
                    dis.readFully(binaryData, 0, len);
                    moreData = false;
                }
                byte[] encode = Base64.encode(binaryData, 0, len,
                        Base64.DEFAULT);
                len = encode.length;
                System.arraycopy(encode, 0, encodeBuffer, encodeBufferLen, len);
                encodeBufferLen += len;
                encodeBuffer[encodeBufferLen++] = '\r';
                encodeBuffer[encodeBufferLen++] = '\n';
                // The buffer is flushed once it reaches 2048 bytes. One encoded chunk and its CRLF
                // add fewer than 100 bytes, so the 4096-byte buffer cannot overflow before a
                // flush.
                if (encodeBufferLen >= 2048) {
                    write.write(new String(encodeBuffer, 0, encodeBufferLen,
                            "US-ASCII"));
                    encodeBufferLen = 0;
                }
            }

            if (encodeBufferLen > 0) {
                write.write(new String(encodeBuffer, 0, encodeBufferLen,
                        "US-ASCII"));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
