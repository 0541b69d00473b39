/*
 * Sends a new device name to the server on a background task and reports the outcome to an
 * OnDeviceUpdateNameObserver. The name goes into a request bean, is serialized to JSON and posted
 * as a UTF-8 body. The response string is parsed into a ResponseBean. Errors during the request or
 * parsing are reported straight from the background step through a main-looper Handler and return
 * null. onPostExecute handles only non-null results, so each path reaches the observer at most
 * once.
 */
package com.tencent.qrobotmini.model.bridge.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.tencent.qrobotmini.model.support.asynctask.AsyncTask;
import com.tencent.qrobotmini.model.support.server.http.IRequestUpdateDeviceNameService;
import com.tencent.qrobotmini.model.support.server.http.RequestServiceFactory;
import com.tencent.qrobotmini.model.support.server.http.StreamUtils;
import com.tencent.qrobotmini.model.support.server.http.request_bean.RequestUpdateDeviceNameBean;
import com.tencent.qrobotmini.model.support.server.http.response_bean.ResponseBean;
import com.tencent.qrobotmini.model.support.server.json.SimpleGsonTool;

import java.lang.reflect.Type;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

/**
 * 设备更新名称对象
 * 
 *
 */
class DeviceUpdateName implements IDeviceUpdateName {

	/** 日志 */
	private static final String TAG = "DeviceUpdateName";

	/** 设备名称更新对象接口 */
	private IRequestUpdateDeviceNameService mDeviceNameUpdate;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public DeviceUpdateName(Context context) {
		mDeviceNameUpdate = RequestServiceFactory.getRequestDeviceNameService(context);
	}

	@Override
	public void updateDeviceName(final String deviceName, final OnDeviceUpdateNameObserver observer) {
		new AsyncTask<Void, Void, ResponseBean<Object>>() {

			@Override
			protected ResponseBean<Object> doInBackground(Void... params) {

				// 请求更新
				RequestUpdateDeviceNameBean req = new RequestUpdateDeviceNameBean();
				req.devicename = deviceName;
				// The JSON request string is reused below to hold the response body once the call
				// succeeds.
				String json = SimpleGsonTool.getJson(req);
				try {
					// Encoding as UTF-8 keeps non-ASCII device names intact in the byte body,
					// which is typed as application/json.
					TypedInput typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));
					Response response = mDeviceNameUpdate.updateDeviceName(typedByteArray);
					json = StreamUtils.getInputStreamToString(response.getBody().in());
				} catch (Exception e) {
					// Any exception from encoding, the request or reading the body is reported
					// here; returning null keeps onPostExecute from calling the observer a second
					// time.
					notifyException(e, observer);
					return null;
				}

				// 返回值解析
				Type typeT = new TypeToken<ResponseBean<Object>>() {
				}.getType();
				ResponseBean<Object> updateResult = (ResponseBean<Object>) SimpleGsonTool.getEntity(json, typeT);
				// An unparsable body yields null; the error is sent now, and the null return makes
				// onPostExecute skip its callbacks.
				if(updateResult == null) {
					notifyException(new Exception("Unparsable update device name response"), observer);
				}

				return updateResult;
			}

			/**
			 * 通知异常
			 * 
			 * @param ex 异常对象引用
			 * @param observer 回调观察者
			 */
			private void notifyException(final Exception ex, final OnDeviceUpdateNameObserver observer) {
				// The error callback is posted to the main looper, so observers receive
				// onUpdateError on the main thread even though it is raised from the background
				// step.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if(observer != null) {
							observer.onUpdateError(ex);
						}
					}
				});
			}

			@Override
			protected void onPostExecute(ResponseBean<Object> result) {
				// A null result triggers no callback here, as doInBackground has already
				// notified the observer; a false success flag or non-zero errorCode reports an error.
				if(result != null) {
					// Both conditions are required, so a response with success true but errorCode
					// 5 is reported through onUpdateError with that code.
					if(result.errorCode == 0 && result.success) { // 更新成功
						if(observer != null) {
							observer.onUpdateFinish();
						}
					} else if(observer != null) {
						observer.onUpdateError(new Exception("Update device name failed, errorCode: " + result.errorCode));
					}
				}
			}
		}.execute();
	}
}
