/*
 * Loads the device name from the server on a background task and reports it to a
 * LoadDeviceNameObserver. The background step calls the request service, reads the response body
 * as a string and parses it with Gson into a ResponseBean wrapping a ResponseDeviceNameBean. The
 * post-execute step then picks onLoadFinish or onLoadFail from that parsed result. Every failure
 * path (network error, unreadable body, bad status, missing data) ends as a null or unsuccessful
 * result and so as onLoadFail.
 */
package com.tencent.qrobotmini.model.bridge.device;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tencent.qrobotmini.model.support.asynctask.AsyncTask;
import com.tencent.qrobotmini.model.support.server.http.IRequestDeviceNameService;
import com.tencent.qrobotmini.model.support.server.http.RequestServiceFactory;
import com.tencent.qrobotmini.model.support.server.http.StreamUtils;
import com.tencent.qrobotmini.model.support.server.http.response_bean.ResponseBean;
import com.tencent.qrobotmini.model.support.server.http.response_bean.ResponseDeviceNameBean;
import com.tencent.qrobotmini.model.support.server.json.SimpleGsonTool;

import java.io.IOException;
import java.lang.reflect.Type;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 设备获取名称管理者
 * 
 *
 */
class DeviceLoadName implements IDeviceLoadName {

	/** 日志 */
	private static final String TAG = "DeviceUpdateName";

	/** 设备名称获取对象接口 */
	private IRequestDeviceNameService mDeviceNameService;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public DeviceLoadName(Context context) {
		mDeviceNameService = RequestServiceFactory.getRequestDeviceNameServer(context);
	}

	@Override
	public void loadDeviceName(final LoadDeviceNameObserver observer) {
		new AsyncTask<Void, Void, ResponseBean<ResponseDeviceNameBean>>() {

			@Override
			protected ResponseBean<ResponseDeviceNameBean> doInBackground(Void... params) {

				// 请求设备名称
				Response response;
				try {
					// A RetrofitError returns null here, which onPostExecute reports as "request
					// result error!".
					response = mDeviceNameService.getDeviceName();
				} catch (RetrofitError e) {
					e.printStackTrace();
					return null;
				}
				// If reading the body throws, json stays empty, parsing is skipped and null is
				// returned, giving the same failure callback.
				String json = "";
				try {
					json = StreamUtils.getInputStreamToString(response.getBody().in());
				} catch (IOException e) {
					e.printStackTrace();
				}

				// 返回值处理
				Type typeT = new TypeToken<ResponseBean<ResponseDeviceNameBean>>() {
				}.getType();
				ResponseBean<ResponseDeviceNameBean> retValue = null;
				if (!TextUtils.isEmpty(json)) {
					retValue = (ResponseBean<ResponseDeviceNameBean>) SimpleGsonTool.getEntity(json, typeT);
				}

				return retValue;
			}

			@Override
			protected void onPostExecute(ResponseBean<ResponseDeviceNameBean> result) {
				// Success needs a non-null result whose success flag is true and whose errorCode
				// is 0; for example, success true with errorCode 3 still calls onLoadFail.
				if(result != null && result.success && result.errorCode == 0) {
					ResponseDeviceNameBean deviceName = result.data;
					if(deviceName != null) {
						observer.onLoadFinish(deviceName.devicename);
					} else {
						observer.onLoadFail(new Exception("device name bean can not be null."));
					}
				} else {
					observer.onLoadFail(new Exception("request result error!"));
				}
			}
		}.execute();
	}
}
