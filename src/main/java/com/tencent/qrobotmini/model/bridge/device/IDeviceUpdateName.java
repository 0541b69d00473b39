package com.tencent.qrobotmini.model.bridge.device;

/**
 * 设备名称更新接口
 * 
 *
 */
public interface IDeviceUpdateName {

	/**
	 * 更新设备名
	 * 注意：该函数内已经执行网络线程，不需要再次重开线程执行
	 *
	 * @param deviceName 设备名称
	 * @param observer 更新结果的观察者，例如：如果设备名未更新就表示更新失败
	 */
	void updateDeviceName(String deviceName, OnDeviceUpdateNameObserver observer);

	/**
	 * 更新设备名称时的回调对象
	 *
	 * 
	 */
	public interface OnDeviceUpdateNameObserver {

		/**
		 * 设备名称更新成功
		 */
		void onUpdateFinish();

		/**
		 * 设备命名更新失败
		 *
		 * @param ex 对象
		 */
		void onUpdateError(Exception ex);

	}
}
