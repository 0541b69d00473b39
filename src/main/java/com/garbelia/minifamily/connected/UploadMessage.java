/*
 * Sends connection-failure details and offline usage counts taken from a Bundle to the web server,
 * each as a job on the application's WorkerJob so the network calls run off the caller's thread.
 * Each public method wraps the Bundle in a task whose run builds the request, and a listener only
 * logs the returned error code. A successful offline upload clears the device's experience note
 * through RfCommManager.
 */
package com.garbelia.minifamily.connected;

import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.qr.client.Ophistory;
import com.qr.client.QRResult;
import com.garbelia.audio.controller.MiniAudioController;
import com.garbelia.bluetooth.rfcomm.RfCommManager;
import com.garbelia.minifamily.utils.MyDate;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.WorkerJob;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.MTAReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class UploadMessage {

	private static final String TAG =  "UploadMessage";
	
	public UploadMessage(){
		
	}
	
	/**
	 * devName is not used; only the bundle's contents and the connected device reach the server.
	 */
	public void updateConnectFaileInfo(String devName,Bundle bundle){
	
		WorkerJob job = BaseApplication.getInstance().getWorkerJob(); 
		job.submit(new UpdateConnectTask(bundle), new WorkerJob.WorkerListener<QRResult>(){

			@Override
			public void onWorkerDone(QRResult result) {
				// Logs an empty code when the task returned null, which happens with no bundle or
				// after an exception.
				LogUtility.w(TAG, "ConnectFaileInfo onWorkerDone " + (result!=null ? result.getErrCode() : ""));
			}});
	}
	
	public void updateOfflineData(String devName,Bundle bundle){

		WorkerJob job = BaseApplication.getInstance().getWorkerJob(); 
		job.submit(new UpdateOfflineDataTask(bundle), new WorkerJob.WorkerListener<QRResult>(){

			@Override
			public void onWorkerDone(QRResult result) {
				LogUtility.w(TAG, "OfflineData: " + (result!=null ? result.getErrCode() : ""));
			}});
	}
	
	
	private class UpdateConnectTask implements WorkerJob.Job<QRResult> {
		private Bundle _bundle = null;
		
		public UpdateConnectTask(Bundle bundle){
			 _bundle = bundle;
		}
		
		@Override
		public QRResult run() {
			QRResult result = null;
			try{
				BluetoothDevice device = MiniAudioController.getInstance().getAlreadyConnectDevice();
				// Stays empty when no device is connected, and the report is still sent.
				String macAddress = "";
				if(device!=null){
					macAddress = device.getAddress();
				}
				
				if(_bundle!=null){
					printBundle(_bundle);
					
					String sysver = _bundle.getString("sysVer");
					// The app version is appended after a bar; a missing "sysVer" gives
					// "null|v_..." through string concatenation.
					sysver = sysver + "|" + getVersion();
					int type = _bundle.getInt("flagConnect",0);
					int retryCount = _bundle.getInt("times",0);
					String note = _bundle.getString("note");
					// Example: times 3 and note "timeout" send "3,timeout" as the extra field;
					// missing int keys default to 0.
					result = WebServerManager.getInstance().saveConnectInfo(sysver, macAddress, type, retryCount+","+note);
				}
			}catch (Exception e) {
				LogUtility.e(TAG, "-->UpdateDeviceNameTask e = ", e);
			}
			return result;
		}		
	}
	
	private class UpdateOfflineDataTask implements WorkerJob.Job<QRResult> {
		private Bundle _bundle = null;
		
		public UpdateOfflineDataTask(Bundle bundle){
			 _bundle = bundle;
		}
		
		@Override
		public QRResult run() {
			QRResult result = null;
			try{		    							
				
				if(_bundle!=null){
					int music = _bundle.getInt("music");
					int touch = _bundle.getInt("touch");
					// The touch count is reported even when it is 0.
					MTAReport.customReport(BaseApplication.getInstance().getContext(), "100","touch",touch+"");
					
					List<Ophistory> lstExpInfo = new ArrayList<Ophistory>(); 
					// Bundle.getInt returns 0 for a missing key, so absent counts add no entry.
					// The music count is multiplied by 60, so 5 becomes a value of 300.
					if(music>0){
						Ophistory ophis = new Ophistory();
						ophis.setOpname("play");
						ophis.setOpsubname("story");
						ophis.setType(2);
						ophis.setValue(music*60);
						ophis.setOptime(MyDate.getDateEN());
						lstExpInfo.add(ophis);
					}	    
					if(touch>0){
						Ophistory ophis = new Ophistory();
						ophis.setOpname("story");
						ophis.setOpsubname("touch");
						ophis.setType(1);
						
						Integer value = 0;
						// Parsing the int's own text gives back the same number, so value equals
						// touch.
						try{value = Integer.parseInt(touch+"");}catch(NumberFormatException e){e.printStackTrace();} 
					
						if(value>0){
							ophis.setValue(value);
							ophis.setOptime(MyDate.getDateEN());
							lstExpInfo.add(ophis);
						}
					}					
					result = updateEXP(lstExpInfo,music,touch);									
				}
			}catch (Exception e) {
				LogUtility.e(TAG, "-->UpdateDeviceNameTask e = ", e);
			}
			return result;
		}		
	}
	
	private QRResult updateEXP(List<Ophistory> lstExpInfo, int music,int touch) {
		
		QRResult result = null;
		try{
		// With nothing to send the server is not called and null is returned, which the listener
		// logs as an empty code.
		if(lstExpInfo.size() == 0){
		  System.out.println("no offlinedata");
		  return result;
		}
		 
		result = WebServerManager.getInstance().addExpList(lstExpInfo);
		// The note on the device is cleared only when the server reports success, so failed
		// uploads can be retried with the same counts.
		if(result.isRet()){
			 System.out.println("offlinedata sucess"+music+","+touch);
			 RfCommManager.getInstance().clearExpNote();
		}	
		else{
			 System.out.println("offlinedata failed");
		}
		
		}catch (Exception e) {
			LogUtility.e(TAG, "-->UpdateDeviceNameTask e = ", e);
		}
		
		return result;
	}
	
	
	
	/**
	 * Falls back to "t_1.0.0" if the package lookup throws; otherwise a versionName of "2.3" gives
	 * "v_2.3".
	 */
	public String getVersion() { 
		String version = "t_1.0.0";
		try { 
			PackageManager manager =BaseApplication.getInstance().getContext(). getPackageManager(); 
			PackageInfo info = manager.getPackageInfo(BaseApplication.getInstance().getContext().getPackageName(), 0); 
			version = info.versionName; 
			version = "v_"+ version; 
		} catch (Exception e) { 
			e.printStackTrace(); 
		} 
		return version; 
	}

	/**
	 * Writes every key and value as "key:value;" to standard output for debugging; any error while
	 * reading values is ignored.
	 */
	private void printBundle(Bundle bundle){
		try{
			String note="";
			if (bundle != null) {
				Set<String> keySet = bundle.keySet();
				for (String key : keySet) {
					note+= key + ":" + bundle.get(key)+";";
				}
			}
			System.out.println("note:" + note);
		}catch (Exception e){

		}
	}


	
}
