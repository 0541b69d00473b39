/*
 * Starts a file download through one of two native paths chosen by channel id and returns the
 * value that path gives, or 0 when no download is started.
 */
package com.tencent.device.appsdk.util;

import android.util.Base64;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.file.DeviceFile;

public class FileDownloadUtil { 	
	 /**
	  * Maps file types 1, 2 and 3 to their command codes; every other type, including 0 and
	  * negatives, uses 2251.
	  */
	 private static int getCmdCode(int fileType)
	 {
		 int nCmdCode = -1;

		 switch(fileType){
		 	case 1:
		 		nCmdCode = 2154; break;
		 	case 2:
		 		nCmdCode = 2108; break;
		 	case 3:
		 		nCmdCode = 2201; break;		 
		 	default:
		 		nCmdCode = 2251; break;
		 }
		 return nCmdCode;
	 }
	
    public static long download(String fileUrl, int channelID, int fileType) {

    	long result = 0;
    	// Channel 1 expects fileUrl as Base64 without line breaks and passes the decoded bytes to
    	// DeviceFile; channel 3 passes the text as is with the type's command code; channel 2 and
    	// any other id start nothing and return 0.
    	if(channelID==1){
            byte[] bytes = Base64.decode(fileUrl,Base64.NO_WRAP);        	
    		result = DeviceFile.downloadFile(bytes,0);
    	}else if(channelID==2){
    	}else if(channelID==3){
    		int nCmdCode = getCmdCode(fileType);
    		result = TencentIMEngine.downloadMiniFile(fileUrl,nCmdCode);
    	}
    	return result;
    }
    public static void init(String szDir) {
        DeviceFile.init(szDir);
    }
	
    private static  String tag = "FileDownloadUtil";
	
}
