/*
 * Builds the objects used to mail log reports: the sender envelope from getStamp and the SMTP
 * mailbox from getQQMail. Each decodes its stored strings with StringCrypto, keyed by the app's
 * package name. getToken supplies the byte array that getStamp passes through TeaII before
 * building the envelope. Both factory methods catch every exception and return null, so callers
 * must check for null before sending.
 */
package com.tencent.open.mail.data;

import com.tencent.open.mail.PostOffice;
import com.tencent.open.mail.Stamp;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.utils.StringCrypto;

/**
 * 邮件常量相关
 * 配置信息以加密形式保存，使用时通过StringCrypto解密。
 */
public class MailConstants {

	public static final String TAG = MailConstants.class.getSimpleName();

	/**
	 * QQMail Smtp服务地址，加密保存
	 * 
	 * @see StringCrypto
	 */
	public final static String QQMAIL_SMTP_SERVER = "9FB74E91BB0BBC5BAC761310D43E414D";

	/**
	 * 上报收件人及发件人地址，加密保存
	 * 
	 * @see StringCrypto
	 */
	public final static String REPORT_RECEIVER = "476A9D102247065783D9C365EA7690EE5A2C3FBE8F72DA70045B778B027ADB8B";
	public final static String REPORT_SENDER = "476A9D102247065783D9C365EA7690EE5A2C3FBE8F72DA70045B778B027ADB8B";

	/**
	 * 获取日志邮件发送信封对象
	 * 
	 * @return 信封对象，失败时为null
	 */
	public static Stamp getStamp() {
		// Stays null if either decryption or the Stamp constructor throws; the exception is only
		// printed.
		Stamp logSenderStamp = null;
		try {
			logSenderStamp = new Stamp(StringCrypto.decrypt(
					getPackageName(), REPORT_SENDER),
					TeaII.decryptByTea(getToken()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return logSenderStamp;
	}

	/**
	 * 获取日志邮件信箱对象
	 * 
	 * @return 日志邮件专用信箱对象，失败时为null
	 */
	public static PostOffice getQQMail() {
		PostOffice logQQMail = null;
		try {
			// Port 465 is fixed here; only the host comes from the stored string.
			logQQMail = new PostOffice(StringCrypto.decrypt(
					getPackageName(), QQMAIL_SMTP_SERVER), 465);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return logQQMail;
	}

	/**
	 * 获取Tea加密Token，每一项解密后为一个字节
	 * 
	 * @see TeaII
	 */
	public static byte[] getToken() {
		// Sized to match the 24 entries below; a slot that is never written stays 0.
		byte[] tokenByte = new byte[24];
		String[] reportToken = new String[] { 
				"BDCC5E23B39F2B64B081B284B7D372F1", //
				"7C071F7041CCB57F01AE9B68E4B8F389", //
				"1F9EE688A43E0F0C45E3A97BCB8BDB23", //
				"00C4F2D25240565021272975597FECF0", //
				"8FA0F5DFA6DE456BD0CF8F21B731E852", //
				"183B442F994F85DBBCD3CC2756C8330A", //
				"80C4EABA4105918C236742F42FBD3189", //
				"9591BC97E6900F81422E2FD7FC4A8DED", //
				"9591BC97E6900F81422E2FD7FC4A8DED", //
				"47666C576DEA0CA5092BC9F4EA9B91DC", //
				"0EE1ED76B3CF3B67D6E283AA72060E41", //
				"2D98DA174B2D251021F48854F530A7F0", //
				"F1BC97D99FDEB07AC2497FAD5216187B", //
				"0AE9C32D46B53209A8354E9880E464AD", //
				"975E5757DEB37281FB2FD0232E4913E7", //
				"C5CAB64203FB5EEC1217C41DC4C84691", //
				"BF9AFE732275EB6687922535C8C999C0", //
				"DE2CA5ADF0A6BC1B1978BDFD87FF7E73", //
				"F850BEABC8C333A9F784FA9F4E4BC75B", //
				"F1BC97D99FDEB07AC2497FAD5216187B", //
				"8895FDFC64255C95E9454BC5D1C24B67", //
				"C829537AC94F95AC5385EE819141EF47", //
				"1389DF0CB53DF6E8696AF03F3B2972CE", //
				"FBCB8DD18545C1C81B54AE6A271F530E"
			};

		// Write position, advanced only on success, so a failed entry shifts later bytes down: if
		// the third entry fails, the fourth lands in slot 2 and slot 23 stays 0.
		int i = 0;
		for (String s : reportToken) {
			try {
				// 只有解密成功时才前移写入位置
				tokenByte[i] = Byte.valueOf(StringCrypto.decrypt(
						getPackageName(), s));
				i++;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return tokenByte;

	}

	/**
	 * 获取包名，作为解密参数
	 * 
	 * @return 包名字符串，取不到时为空串
	 */
	private static String getPackageName() {
		// Falls back to an empty string when the application or its context is not yet available;
		// callers still pass that value to decrypt as the key.
		if (BaseApplication.getInstance() == null) {
			return "";
		}
		if (BaseApplication.getInstance().getContext() == null) {
			return "";
		}
		return BaseApplication.getInstance().getContext().getPackageName();
	}
}
