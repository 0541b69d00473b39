/*
 * Maps the numeric UPC codes of share-locked content to short names used as shared-flag keys: 4
 * "ZQ", 5 "GQ", 8 "JQ", 7 "SD", 9 "DS".
 */
package com.tencent.qrobotmini.app;

public class SharedInfoHandler
{

	public static final int FLAG_SHARED_ZQ = 4;
	public static final String FLAG_SHARED_ZQ_NAME = "ZQ";

	public static final int FLAG_SHARED_GQ = 5;
	public static final String FLAG_SHARED_GQ_NAME = "GQ";

	public static final int FLAG_SHARED_JQ = 8;
	public static final String FLAG_SHARED_JQ_NAME = "JQ";

	public static final int FLAG_SHARED_SD = 7;
	public static final String FLAG_SHARED_SD_NAME = "SD";
	
		public static final int FLAG_SHARED_DS = 9;
		public static final String FLAG_SHARED_DS_NAME = "DS";

	public static String getUPCToName(int upc)
	{
		// Any other code, such as 6, yields an empty string, which callers then pass on as a
		// shared-flag name.
		return (upc == SharedInfoHandler.FLAG_SHARED_ZQ) ? SharedInfoHandler.FLAG_SHARED_ZQ_NAME : (upc == SharedInfoHandler.FLAG_SHARED_GQ) ? SharedInfoHandler.FLAG_SHARED_GQ_NAME : (upc == SharedInfoHandler.FLAG_SHARED_JQ) ? SharedInfoHandler.FLAG_SHARED_JQ_NAME : (upc == SharedInfoHandler.FLAG_SHARED_SD) ? SharedInfoHandler.FLAG_SHARED_SD_NAME : (upc==SharedInfoHandler.FLAG_SHARED_DS)?
				SharedInfoHandler.FLAG_SHARED_DS_NAME: "";
	}

}
