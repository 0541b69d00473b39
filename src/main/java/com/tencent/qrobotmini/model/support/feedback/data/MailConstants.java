/*
 * Builds the feedback mail settings: an SMTP server endpoint on port 465, a sender identity and a
 * token, each recovered at run time by passing a stored hex string and the app's package name to
 * StringCrypto.decrypt. getStamp pairs the decrypted sender with a token that getToken assembles
 * byte by byte and TeaII.decryptByTea then decodes. getQQMail and getStamp catch any exception,
 * print it and return null, so callers must check for null.
 */
package com.tencent.qrobotmini.model.support.feedback.data;

import com.tencent.qrobotmini.model.support.context.ApplicationContextManager;
import com.tencent.qrobotmini.model.support.feedback.PostOffice;
import com.tencent.qrobotmini.model.support.feedback.Stamp;
import com.tencent.qrobotmini.model.support.feedback.StringCrypto;

public class MailConstants {
  public static final String TAG = MailConstants.class.getSimpleName();

  // 发送者邮箱（加密）
  public static final String REPORT_SENDER = "476A9D102247065783D9C365EA7690EE5A2C3FBE8F72DA70045B778B027ADB8B";

  // 接收者邮箱（加密）
  public static final String REPORT_RECEIVER = "476A9D102247065783D9C365EA7690EE5A2C3FBE8F72DA70045B778B027ADB8B";

  // SMTP服务器地址（加密）
  public static final String QQMAIL_SMTP_SERVER = "9FB74E91BB0BBC5BAC761310D43E414D";

  public static PostOffice getQQMail() {
    PostOffice postOffice = null;
    try {
      // Port 465 is the port registered for SMTP over TLS; if decryption throws, postOffice stays
      // null.
      postOffice = new PostOffice(StringCrypto.decrypt(getPackageName(), QQMAIL_SMTP_SERVER), 465);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return postOffice;
  }

  public static Stamp getStamp() {
    Stamp stamp = null;
    try {
      // The sender and the token are decrypted separately, and a failure in either leaves the
      // whole stamp null.
      stamp = new Stamp(StringCrypto.decrypt(getPackageName(), REPORT_SENDER),
              TeaII.decryptByTea(getToken()));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return stamp;
  }

  public static byte[] getToken() {
    String encryReportToken[] = new String[] {
            "BDCC5E23B39F2B64B081B284B7D372F1", "7C071F7041CCB57F01AE9B68E4B8F389",
            "1F9EE688A43E0F0C45E3A97BCB8BDB23", "00C4F2D25240565021272975597FECF0",
            "8FA0F5DFA6DE456BD0CF8F21B731E852", "183B442F994F85DBBCD3CC2756C8330A",
            "80C4EABA4105918C236742F42FBD3189", "9591BC97E6900F81422E2FD7FC4A8DED",
            "9591BC97E6900F81422E2FD7FC4A8DED", "47666C576DEA0CA5092BC9F4EA9B91DC",
            "0EE1ED76B3CF3B67D6E283AA72060E41", "2D98DA174B2D251021F48854F530A7F0",
            "F1BC97D99FDEB07AC2497FAD5216187B", "0AE9C32D46B53209A8354E9880E464AD",
            "975E5757DEB37281FB2FD0232E4913E7", "C5CAB64203FB5EEC1217C41DC4C84691",
            "BF9AFE732275EB6687922535C8C999C0", "DE2CA5ADF0A6BC1B1978BDFD87FF7E73",
            "F850BEABC8C333A9F784FA9F4E4BC75B", "F1BC97D99FDEB07AC2497FAD5216187B",
            "8895FDFC64255C95E9454BC5D1C24B67", "C829537AC94F95AC5385EE819141EF47",
            "1389DF0CB53DF6E8696AF03F3B2972CE", "FBCB8DD18545C1C81B54AE6A271F530E"};
    // Each entry should decrypt to the decimal text of one signed byte (-128..127), which
    // Byte.valueOf parses. A failed entry does not advance i, so later bytes shift left and the
    // trailing slots stay 0. If entry 3 fails, entry 4 lands in slot 3 and slot 23 keeps 0.
    byte tokenByte[] = new byte[24];
    int i = 0;
    for (String s : encryReportToken) {
      try {
        // 解密失败时不占用位置
        byte b = Byte.valueOf(StringCrypto.decrypt(getPackageName(), s));
        tokenByte[i++] = b;
      } catch (NumberFormatException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return tokenByte;
  }

  private static String getPackageName() {
    // The package name is the key for every decrypt here, so ApplicationContextManager must be set
    // up first; otherwise an empty key is passed.
    return ApplicationContextManager.getInstance() == null ? ""
            : ApplicationContextManager.getInstance().getApplicationContext().getPackageName();
  }
}
