/*
 * Builds a Mail from subject, body and attachment paths and sends it through Postman with the
 * server and account from MailConstants, returning false on any send failure.
 */
package com.tencent.qrobotmini.model.support.feedback;

import android.app.Application;

import com.tencent.open.mail.Mail;
import com.tencent.qrobotmini.model.support.context.ApplicationContextManager;
import com.tencent.qrobotmini.model.support.feedback.data.MailConstants;

public class MailReport {


    /**
     * 邮件发送服务API
     */
    public static boolean doSendReport(String reportSubject, String reportContent, String[] reportFile) {
        Mail mail = new Mail();
        mail.setSubject(reportSubject);
        mail.setContent(reportContent);
        try {
            // The same encoded constant, passed with the package name to StringCrypto.decrypt,
            // sets both sender and recipient; if decryption throws, the error is printed and the
            // mail is still sent.
            Application application = ApplicationContextManager.getInstance()
                    .getApplicationContext();
            mail.setFromAddress(StringCrypto.decrypt(application.getPackageName(),
                    "476A9D102247065783D9C365EA7690EE5A2C3FBE8F72DA70045B778B027ADB8B"));
            mail.setToAddress(StringCrypto.decrypt(application.getPackageName(),
                    "476A9D102247065783D9C365EA7690EE5A2C3FBE8F72DA70045B778B027ADB8B"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mail.addAttachments(reportFile);
        return Postman.post(MailConstants.getQQMail(), MailConstants.getStamp(), mail);
    }

}
