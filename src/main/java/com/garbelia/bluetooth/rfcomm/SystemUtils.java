/*
 * Static helpers for external-storage paths, bit and byte packing, endian conversion, 44-byte PCM
 * WAVE headers and conversion of digit strings to and from 18-byte frames. getSDAbsolutePath
 * builds on getSDMountPath and creates the directory it names. The getByteArray overloads encode
 * values little-endian by reversing a big-endian ByteBuffer, and getWaveHeader builds every
 * numeric field with them. Bytes2Shorts decodes through getShort in the native byte order held in
 * BigLittle, while Shorts2Bytes always encodes little-endian. convertDIDtoByte packs decimal
 * digits that convertDIDtoNumbers turns back into a string.
 */
package com.garbelia.bluetooth.rfcomm;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.regex.Pattern;

/*
◆系统工具接口开发类

▇▇▇功能描述▇▇▇：
本类用于对APP进行系统相关工具介绍。
*/
public class SystemUtils
{

	/**
	 * True only on big-endian hardware; Bytes2Shorts passes it to getShort as the byte-order
	 * choice.
	 */
	public static boolean BigLittle = (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN);
	/*
	▓▓▓函数功能▓▓▓：
	用于获取当前SD卡的绝对路径
	
	▓▓▓参数说明▓▓▓：
	param strPath  SD卡下的自定义目录(可以/开头)
	
	▓▓▓返回说明▓▓▓：
	SD卡当前的绝对路径。如果返回null，则SD卡不可用。
	*/
	public static String getSDAbsolutePath(String strPath){
	
		String strAllPath = null;
		
		//──获取SD的绝对路径──
		String strSDPath = getSDMountPath();

		//──拼接所要访问的数据──
		if((strSDPath != null) && (strPath != null))
		{
		    // The mount path already ends with '/', so one leading slash is dropped to avoid a
		    // double slash, e.g. mount path '/sd/' and '/logs' give '/sd/logs'. Only the branch
		    // without a slash trims whitespace.
		    if(strPath.startsWith("/"))
		    {
		        strAllPath = new StringBuilder(
		            		String.valueOf(strSDPath)).append(strPath.substring(1)).toString();
		    }
			else
			{
			    strAllPath = new StringBuilder(
			            		String.valueOf(strSDPath)).append(strPath.trim()).toString();
			}
			
			File m_file = new File(strAllPath);
			
			// Missing directories, parents included, are created before the path is returned.
			if(!m_file.exists())
			{
			    m_file.mkdirs();
			}
		}
		
	    return strAllPath;
	}
	
	/*
	▓▓▓函数功能▓▓▓：
	用于获取当前SD卡的根路径
	
	▓▓▓返回说明▓▓▓：
	SD卡当前的根路径(以/结尾)。如果返回null，则SD卡未挂载。
	*/
	public static String getSDMountPath(){

	    String strSDALLPath =  null;
	    
		//──获取SD当前挂载状态──
		boolean bSDCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		// Any state other than MEDIA_MOUNTED, read-only mounts included, leaves the result null.
		if (bSDCardExist)
		{
			//──获取SD的根路径──
			File m_SDPath = Environment.getExternalStorageDirectory();
			
			// The trailing '/' lets getSDAbsolutePath append a relative directory directly.
			strSDALLPath = new StringBuilder(
					String.valueOf(m_SDPath.toString())).append("/").toString();
		}
		
	    return strSDALLPath;
	}
	
	/*
	▓▓▓函数功能▓▓▓：
	判断指定文件是否存在
	
	▓▓▓参数说明▓▓▓：
	strFilePath 指定文件路径
	
	▓▓▓返回说明▓▓▓：
	文件是否存在的布尔值(true/false)。
	*/
	public static boolean IsFileExit(String strFilePath){
	
		boolean bExistFlag = false;
		
		//──根据全路径构建文件──
		File m_File = new File(strFilePath);
		
		//──判断文件是否存在──
		bExistFlag = m_File.exists();
		
	    return bExistFlag;
	}

	/**
	 * Entry i is shifted left by i and summed, so {1,0,1} gives 5; the sum is narrowed to a byte,
	 * so an entry at index 8 or beyond adds nothing.
	 */
	public static byte BitsToByte(byte[] bits)
	{
		byte t = 0;
		for(int i = 0; i < bits.length; i++)
		{
			t += bits[i] << i;
		}

		return t;
	}

	//byte to bits
	public byte[] ByteToBits(byte io) {
		int i;
		byte[] array = new byte[8];
		byte t;
				
		int intV = io;
		// Eight passes take the lowest bit each time, so array[0] holds the least significant bit:
		// 0x05 gives {1,0,1,0,0,0,0,0}. Zero bits are not written because a new array already
		// holds zeros.
		for ( i = 8; i > 0; i-- ) {
		      t = (byte) (intV &1);
		      intV = (byte) (intV >> 1); 
		      if(t != 0)
		      array[8-i] = t;
		    }
	    return array;
	}
	
	 /**
     * 字节数组转换成short类型的数据<br>
     * @param buf 输入的字节数组
     * @param bBigEnding 是否按大端解析
     * @return 输出的short类型数据
     */
    public static short getShort(byte[] buf, boolean bBigEnding){
    	 if (buf == null) {
	            throw new IllegalArgumentException("byte array is null!");
	        }  
    	 	// Zero, one or two bytes are accepted; an empty array yields 0 and a single byte
    	 	// yields its unsigned value.
    	 	if (buf.length > 2) {  
    	 		throw new IllegalArgumentException("byte array size > 2 !");
    	 	}  
    	 
        short r = 0;  
        // Big-endian shifts in from index 0, so {0x12,0x34} gives 0x1234; the little-endian branch
        // starts from the last byte and gives 0x3412.
        if (bBigEnding) {   // 大端模式
            for (int i = 0; i < buf.length; i++) {
                r <<= 8;  
                r |= (buf[i] & 0x00ff);
            }
        } else {           // 小端模式
            for (int i = buf.length - 1; i >= 0; i--) {
                r <<= 8;  
                r |= (buf[i] & 0x00ff);
            }
        }

        return r; 
    }

	public static short[] Bytes2Shorts(byte[] buf) {
		// Only a null argument fails this check, so null returns null.
		if (!(buf instanceof byte[]))
			return null;
		// With an odd length the trailing byte is left unread.
		short[] s = new short[buf.length / 2];
		for (int iLoop = 0; iLoop < s.length; iLoop++) {
			byte[] temp = new byte[2];
			for (int jLoop = 0; jLoop < 2; jLoop++) {
				temp[jLoop] = buf[iLoop * 2 + jLoop];
			}
			s[iLoop] = getShort(temp,BigLittle);
		}
		return s;
	}

	public static byte[] Shorts2Bytes(short[] s) {
		byte[] buf = new byte[s.length * 2];
		for (int iLoop = 0; iLoop < s.length; iLoop++) {
			// Each short is written low byte first, whatever BigLittle holds, so 0x1234 becomes
			// {0x34,0x12}.
			byte[] temp = getByteArray(s[iLoop]);
			for (int jLoop = 0; jLoop < 2; jLoop++) {
				buf[iLoop * 2 + jLoop] = temp[jLoop];
			}
		}
		return buf;
	}


	public static short Byte2Short(byte[] array )
	{
		byte[] buf = array;
		short res = 0;
	    try {
	        // A null or wrong-length array is reported through the caught IOException, and the
	        // caller gets 0 rather than an exception.
	        if(buf==null || buf.length!=2){
	            throw new IOException("no more data!!!");
	        }
	        // Bytes are read in the platform's native order, the same rule Bytes2Shorts applies
	        // through BigLittle.
	        if(ByteOrder.nativeOrder()==ByteOrder.BIG_ENDIAN){
	        	for(int i=0; i<buf.length; i++) {
	        		res <<= 8;
	                res |= buf[i] & 0xFF;
	        	 }

	        }
	        else{
	            for(int i=buf.length-1; i>=0; i--) {
	                res <<= 8;
	                res |= buf[i] & 0xFF;
	           }

	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return res;
	}
	
    /**
     * ByteBuffer writes big-endian by default; reversing yields little-endian, so 1 becomes
     * {1,0,0,0}.
     */
    public static byte[] getByteArray(int array) {
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.putInt(array);
        return reverse(buf.array());
    }
    public static byte[] getByteArray(short array) {
        ByteBuffer buf = ByteBuffer.allocate(2);
        buf.putShort(array);
        return reverse(buf.array());
    }
    public static byte[] getByteArray(long array) {
        ByteBuffer buf = ByteBuffer.allocate(8);
        buf.putLong(array);
        return reverse(buf.array());
    }

   
    /**
     * Works on a copy, so the caller's array is left unchanged; with an odd length the middle
     * element stays in place.
     */
    private static byte[] reverse(byte[] data) {
    	int len = data.length;
    	byte[] array = new byte[len];
    	System.arraycopy(data, 0, array, 0, len);
        for (int i = 0; i < len / 2; i++) {
            byte temp = array[i];
            array[i] = array[len-1-i];
            array[len-1-i] = temp;
        }
        return array;
    }
    
    /*
	▓▓▓函数功能▓▓▓：
	生成44字节的wave文件头(小端)。
	*/
	public static byte[] getWaveHeader(int datalength,int nChannleNumber,int nSampleRate,int nBitsPerSample) 
	{  
	    ByteArrayOutputStream bin = new ByteArrayOutputStream();  
	      
	    try {
	        bin.write("RIFF".getBytes("UTF-8"), 0, 4);  
	        // The RIFF size excludes the 8 bytes of "RIFF" and the size field, and it counts the
	        // same data bytes as the data chunk. For 1000 mono 16-bit samples it is 2036, matching
	        // the 2000 data bytes written below.
	        int filelen = datalength * nChannleNumber * nBitsPerSample / 8 + 44 - 8;
	        bin.write(getByteArray(filelen), 0, 4);  
	        bin.write("WAVEfmt ".getBytes("UTF-8"), 0, 8);  
	        // Size of the fmt chunk body that follows: 16 bytes for plain PCM.
	        bin.write(getByteArray(16), 0, 4);  
	        bin.write(getByteArray((short)1), 0, 2);//1:pcm
	        bin.write(getByteArray((short)nChannleNumber), 0, 2);  
	        bin.write(getByteArray(nSampleRate), 0, 4);  
	        // Byte rate: 44100 Hz stereo at 16 bits gives 44100*2*2 = 176400.
	        bin.write(getByteArray(nSampleRate * nChannleNumber * nBitsPerSample / 8), 0, 4); 
	        // Block align, the bytes in one frame across all channels: 2*16/8 = 4 in that case.
	        bin.write(getByteArray((short)(nChannleNumber * nBitsPerSample / 8)), 0, 2);
	        bin.write(getByteArray((short)nBitsPerSample), 0, 2); 
	        bin.write("data".getBytes("UTF-8"), 0, 4); 
	        // Data chunk size in bytes, so datalength counts frames per channel rather than bytes.
	        bin.write(getByteArray(datalength * nChannleNumber * nBitsPerSample / 8), 0, 4);
	    } catch (UnsupportedEncodingException e) { 
	        e.printStackTrace();
	    }  
	    
	    return bin.toByteArray();  
	}
	
	
	 //DID十六进制转码为数字串
	public static String convertDIDtoNumbers(String DIDHex){
        String hexString = "0123456789ABCDEF";
        String strDid = DIDHex.trim();
        int nLength = strDid.length();
        // Each output group comes from two hex characters, so empty or odd-length input returns
        // null.
        if(nLength == 0 || (nLength%2) != 0)//为空，或者不为2位倍数
        {
            return null;
        }
        String strNumber = "";
        for(int i = 0; i < nLength; i += 2)
        {
            // Characters are looked up in an upper-case table; '0A' gives (0<<4)|10 = 10.
            int temp = (hexString.indexOf(strDid.charAt(i)) << 4) | hexString.indexOf(strDid.charAt(i+1));
            byte btTemp = (byte)temp;
            // Pairs that decode to 0xFF are padding and produce no digits.
            if(btTemp != (byte)0xff)//255：无效
            {
            	// Each byte becomes at least two decimal digits, and values of 100 or more yield
            	// three.
            	strNumber += String.format("%02d", temp);
            }
        }
        // 去掉左边的0
        int nIndex = strNumber.indexOf("0");
        // Only one leading zero is removed: 'FF0105' gives '0105' and then '105'.
        if(nIndex == 0){
        	strNumber = strNumber.substring(1, strNumber.length());
        }
        
        return strNumber;
    }
	
	//DID数字串转码为字节数组(每两位数字一个字节，右对齐，空位为0xff)
	public static byte[] convertDIDtoByte(String DID){
		byte[] byteArrayNumber = null;
  		Pattern patternNumber = Pattern.compile("[0-9]*"); 
	    // The pattern is tested on the untrimmed string, so any space makes the result null; an
	    // empty string matches and yields 18 bytes of 0xFF.
	    if(patternNumber.matcher(DID).matches()){
	    	String m_strNumber = DID.trim();
	    	byteArrayNumber = new byte[18];
	    	Arrays.fill(byteArrayNumber, (byte)0xff);
	    	// Filling starts at the end, so digits are right-aligned and unused leading bytes stay
	    	// 0xFF.
	    	int nNumberIndex = byteArrayNumber.length;
	    	while(m_strNumber.length() > 0){
	    		String strTemp = "";
	    		// Digits are taken two at a time from the right, and a final lone digit stands by
	    		// itself: '105' stores 5 at index 17 and 1 at index 16.
	    		if(m_strNumber.length() > 2){
	    			strTemp = m_strNumber.substring(m_strNumber.length() - 2, m_strNumber.length());
	    		}else{
	    			strTemp = m_strNumber;
	    		}
	    		
	    		try{
	    			byte byteNumber = Byte.parseByte(strTemp);
	    			// More than 36 digits moves the index below 0 and throws
	    			// ArrayIndexOutOfBoundsException, which is not caught here.
	    			byteArrayNumber[--nNumberIndex] = byteNumber;
	    		}catch(NumberFormatException e){
	    			e.printStackTrace();
	    		}
		    	
	    		if(m_strNumber.length() > 2){
	    			m_strNumber = m_strNumber.substring(0, m_strNumber.length() - 2);
	    		}else{
	    			m_strNumber = "";
	    		}
	    	}
	    }
	    
        return byteArrayNumber;

	}

	/*
	▓▓▓函数功能▓▓▓：
	输出信息到控制台(不换行)。
	
	▓▓▓参数说明▓▓▓：
	strContent 所要输出的内容。
	
	▓▓▓返回说明▓▓▓：
	无。
	*/
	public static void println(String strContent){

		// print adds no line break, so callers supply their own newline.
		System.out.print(strContent);
	}
}
