/*
 * Runs a server request in the background and hands the parsed result to an observer. Subclasses
 * supply the blocking call and the Gson type of the ResponseBean wrapper. doInBackground reads the
 * response body as a string and parses it. onPostExecute calls onLoadFinish only for a bean with
 * success true, errorCode 0 and non-null data; every other outcome goes to onLoadFail.
 */
package com.tencent.qrobotmini.model.bridge.user;

import android.text.TextUtils;

import com.tencent.qrobotmini.model.support.asynctask.AsyncTask;
import com.tencent.qrobotmini.model.support.server.http.StreamUtils;
import com.tencent.qrobotmini.model.support.server.http.response_bean.ResponseBean;
import com.tencent.qrobotmini.model.support.server.json.SimpleGsonTool;

import java.io.IOException;
import java.lang.reflect.Type;

import retrofit.client.Response;

abstract class AbsRequestServerInfo<T> implements IRequestServerInfo<T> {

	@Override
	public void loadRequestServerInfo(final OnRequestServerInfoObserver<T> observer) {
		new AsyncTask<Void, Void, ResponseBean<T>>() {
			@Override
			protected ResponseBean<T> doInBackground(Void... params) {
				Response response;
				try {
					response = getServerResponse();// 获取服务器的响应Response
				} catch (RuntimeException e) {
					e.printStackTrace();
					// A runtime error from the request becomes a null result, which is reported as
					// a request error.
					return null;
				}
				// 直接从Http请求返回的结果里获取字符串
				String jsonValue = "";

				try {
					jsonValue = StreamUtils.getInputStreamToString(response.getBody().in());
				} catch (IOException e) {
					// On a read error jsonValue stays empty, so no bean is parsed and the load
					// fails.
					e.printStackTrace();
				}

				// 然后再把结果字符串转化为实体bean 获取JSON返回值ResponseBean实体

				ResponseBean<T> valueBean = null;
				if (!TextUtils.isEmpty(jsonValue)) {
					valueBean = (ResponseBean<T>) SimpleGsonTool.getEntity(jsonValue, getJsonType());
				}
				return valueBean;
			}

			@Override
			protected void onPostExecute(ResponseBean<T> result) {
				// A bean that parsed but has success false or a non-zero errorCode takes the same
				// failure path as a missing bean.
				if (result != null && result.success && result.errorCode == 0) {
					if (result.data != null) {
						observer.onLoadFinish(result.data);
					} else {
						observer.onLoadFail(new Exception("user info bean can not be null."));
					}
				} else {
					observer.onLoadFail(new Exception("request result error!"));
				}

			}
		}.execute();
	}

	/**
	 * Called in doInBackground; it must block and return the finished response.
	 */
	abstract Response getServerResponse();

	abstract Type getJsonType();

}
