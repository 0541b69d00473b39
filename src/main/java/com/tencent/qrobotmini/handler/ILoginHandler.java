package com.tencent.qrobotmini.handler;

import com.qr.client.QRResult;
import com.tencent.qrobotmini.data.GarbeLiaInfo;

/**
 * Holds the login callback type that LoginHandler implements.
 */
public interface ILoginHandler {

	/**
	 * 登录回调
	 */
	public interface OnLoginListener {
		/**
		 * 登录完成
		 * @param result 用户查询结果
		 * @param record 球球信息
		 */
		public void onFinish(QRResult result, GarbeLiaInfo record);
	}
}
