/*
 * Queues write commands that place raw bytes, as hex from byte2HexStr, into one of three templates
 * in place of XX, with the spaces removed. Each setter checks the array length and returns false
 * without queuing when it differs.
 */
package com.garbelia.commz.getter;

/**
 * 发送设置DATA(18个字节数据)
 *  写入QROBOTID和Encry key
 */
public class WriteEncryData extends BasicCmd {
	
	//写入
	private static String CMD_WRITE_DATA = "f7 f7 00 00 36 XX 00 00" ; 
	private static String CMD_WRITE_ROBOTID = "f7 f7 00 00 20 XX 00 00" ; 
	private static String CMD_WRITE_ENCRYKEY = "f7 f7 00 00 22 XX 00 00 00 00 00 00 00 00 00 00 00 00" ; 

	
	public void clearCommand() {
		release();
	}

	public WriteEncryData update() {
		return this;
	}
	
	/** 设置写保存的数据
	 * @return  数据为18个字节时返回 true
	 * */
	public boolean setSavedData( byte[] dataSaved )
	{
		String strWriteCmd = getEncryData( dataSaved );
		
		if (strWriteCmd.length() <= 0)
		{
			return false;
		}
		addCommand( strWriteCmd );
		return true;
	}

	public static String getEncryData( byte[] dataSaved )
	{
		// An empty result means the length was not 18; setSavedData relies on this to return
		// false.
		if( dataSaved.length != 18  )return "";
		String CmdRet = CMD_WRITE_DATA.replace("XX", byte2HexStr( dataSaved )).replace(" ", "");
		return CmdRet; 
	}
	
	/** 设置写入 qromboid(18个字节数据)
	 * @param rotId 设置写入 qromboid(18个字节数据)
	 * */
	public boolean setGarbeliaId( byte[] rotId )
	{
		if( rotId.length != 18 )return false;
		addCommand( CMD_WRITE_ROBOTID.replace("XX", byte2HexStr( rotId )).replace(" ", "") );
		return true;
	}
	
	/** 设置写入 EncryKey(8个字节数据)
	 * @param robKey 设置写入 EncryKey(8个字节数据)
	 * */
	public boolean setEncryKey( byte[] robKey )
	{
		// Only 8 bytes are accepted here, whereas the other two writes take 18.
		if( robKey.length != 8 )return false;
		addCommand( CMD_WRITE_ENCRYKEY.replace("XX", byte2HexStr( robKey )).replace(" ", "") );
		return true;
	}	
}
