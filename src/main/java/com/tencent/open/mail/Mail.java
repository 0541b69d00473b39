/*
 * Mutable mail holder whose text fields are set one by one, while attachment paths build up in one
 * list that is never replaced. addAttachments appends in array order and keeps duplicates, so
 * adding a path twice lists it twice. getAttachments hands back that live list, so a caller's
 * changes to it show in the Mail.
 */
package com.tencent.open.mail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一封邮件：主题、正文、发件人、收件人与附件路径。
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
     * @param files 附件路径，可以为 null
     */
    public void addAttachments(String[] files) {
        if (files != null) {
            Collections.addAll(attachments, files);
        }
    }

    public List<String> getAttachments() {
        return attachments;
    }
}
