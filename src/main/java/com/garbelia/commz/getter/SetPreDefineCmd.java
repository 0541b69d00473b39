/*
 * Fills a fixed preset-light command template by replacing its uppercase placeholders. MM comes
 * from the preset id, TT from the flash time, LC from the center color, and LD, LL and LR 1 to 3
 * from three frames of colors. getFormatCmd refuses the command while any placeholder is left, and
 * otherwise returns it without spaces.
 */
package com.garbelia.commz.getter;

/**
 *   设置预定义灯效指令
 * 	 
 *	参数:
 *  灯效id = 05 06 07
 *  灯效时间
 *  左灯,右灯,下灯RGB,三帧闪灯
 */
public class SetPreDefineCmd {

	String strCommand;
	int insertIndex = 1;
	
	public SetPreDefineCmd(){
		strCommand = "f7 f7 00 00 MM LD1 000 LL1 LR1 LD2 0LC LL2 LR2 LD3 0TT LL3 LR3 00 00" ; 
	}
	
	public String getRgb( int iValue )
	{
		// Keeps the high nibble of each byte, in the order bits 8-15, 16-23, 0-7. For example,
		// 0x12AB34 gives "a", "1" and "3", so "a13", which is three characters like the LD1
		// placeholder it replaces.
		String color1 = Integer.toHexString(((iValue & 0xff00) >> 8) / 16);
		String color2 = Integer.toHexString(((iValue & 0xff0000) >> 16) / 16);
		String color3 = Integer.toHexString((iValue & 0xff) / 16);


		String colorRet = color1 + color2 + color3;
		return colorRet;	
	}

	public void setModifyId(String index)
	{
		// Any other id leaves MM in place, so getFormatCmd throws.
		if (0 == index.compareTo("05"))
		{
			strCommand = strCommand.replace("MM", "30");
		}
		else if (0 == index.compareTo("06"))
		{
			strCommand = strCommand.replace("MM", "32");
		}
		else if (0 == index.compareTo("07"))
		{
			strCommand = strCommand.replace("MM", "34");
		}
	}

	public void setCenterColor(String strColor)
	{
		if (strColor.length() == 2)
		{
			strCommand = strCommand.replace("LC", strColor);
		}
	}

	public void setFlashTime(int time)
	{
		// The time is counted in steps of 100; for example, 1500 gives 15, which is hex "f",
		// padded to "0f".
		int timeSpan = time / 100;
		if (timeSpan < 0 || timeSpan > 255)
		{
			return;
		}
		String strFill = Integer.toHexString(timeSpan);
		if (strFill.length() != 2)
		{
			strFill = "0" + strFill;
		}
		strCommand = strCommand.replace("TT", strFill);
	}

	public void insertFrame( int colorD, int colorL, int colorR)
	{
		
		// Calls after the third frame are ignored, and fewer than three calls leave placeholders
		// that getFormatCmd rejects.
		if (insertIndex <= 3)
		{
			strCommand = strCommand.replace("LD" + insertIndex, getRgb( colorD ));
			strCommand = strCommand.replace("LL" + insertIndex, getRgb( colorL ));
			strCommand = strCommand.replace("LR" + insertIndex, getRgb( colorR ));

			insertIndex++;
		}
	}

	public String getFormatCmd()throws Exception
	{
		// toHexString yields lowercase hex, so these checks match only placeholder letters that
		// are still left.
		if (strCommand.contains("M"))
		{			
			throw new Exception("没有设置需要处理的预定义灯效ID" + strCommand);
		}
		
		if (strCommand.contains("T"))
		{
			throw new Exception("没有设置时间" + strCommand);		
		}
		
		if(strCommand.contains("LD"))
		{
			throw new Exception("下灯参数设置有误");
		}
		
		if(strCommand.contains("LL"))
		{
			throw new Exception("左灯参数设置有误" + strCommand);
		}
		
		if(strCommand.contains("LR"))
		{
			throw new Exception("右灯参数设置有误" + strCommand);
		}
		
		if (strCommand.contains("LC"))
		{
			throw new Exception("中心参数设置有误" + strCommand);
		}
		
		return strCommand.replace(" ", "");
	}		
}
