/*
 * Sends a report mail with the given subject, body and attachment paths. The sender and recipient
 * addresses are decrypted with the app's package name as key, and Postman delivers the mail with
 * the server and login from MailConstants.
 */
package com.tencent.open.mail;

import com.tencent.open.mail.data.MailConstants;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.utils.StringCrypto;

/**
 * 用法：填写 doSendReport()中的参数即可。
 */
public class MailReport {
    public static boolean doSendReport(String reportSubject, String reportContent, String[] reportFile) {
        Mail m = new Mail();
        m.setSubject(reportSubject);
        m.setContent(reportContent);
        try {
            // Both addresses come from the same ciphertext and key, so the mail goes to the
            // address it is sent from. A failed decryption is only printed, and the addresses stay
            // unset.
            String fromAddr = StringCrypto.decrypt(BaseApplication.getInstance().getContext().getPackageName(), "476A9D102247065783D9C365EA7690EE5A2C3FBE8F72DA70045B778B027ADB8B");
            m.setFromAddress(fromAddr);
            String toAddr = StringCrypto.decrypt(BaseApplication.getInstance().getContext().getPackageName(), "476A9D102247065783D9C365EA7690EE5A2C3FBE8F72DA70045B778B027ADB8B");
            m.setToAddress(toAddr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        m.addAttachments(reportFile);
        return Postman.post(MailConstants.getQQMail(),MailConstants.getStamp(),m);
    }
}
