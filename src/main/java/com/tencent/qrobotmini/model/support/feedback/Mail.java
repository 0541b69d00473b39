package com.tencent.qrobotmini.model.support.feedback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 类名 Mail.java 类描述：一封邮件
 * <ul>
 * <li>主题、正文、发件人、收件人与附件路径</li>
 * </ul>
 */
public class Mail {

    private String subject;
    private String content;
    private String fromAddress;
    private String toAddress;
    private final List<String> attachments = new ArrayList<String>();

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    /**
     * A null array adds nothing.
     */
    public void addAttachments(String[] filePaths) {
        if (filePaths != null) {
            Collections.addAll(attachments, filePaths);
        }
    }

    /**
     * Never null; empty when there are no attachments.
     */
    public List<String> getAttachments() {
        return attachments;
    }
}
