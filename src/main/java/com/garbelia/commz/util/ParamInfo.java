/*
 * Groups protocol constants in nested classes: wait and ignore codes, light mode and predefined
 * center codes as two-digit hex strings, lamp ids, lighting timing and color scaling. It also
 * holds command sizes and the per-segment header and tail strings used to build light commands.
 */
package com.garbelia.commz.util;

public interface ParamInfo {

	
	class WaitCode{
		public static final int WAIT_CMD_IDLE = 0;
		public static final int WAIT_ROB_CONNECT = 1;
	}
	
	class IngoreCode{
		public static final int INGORE_EMPTY_XML = 0;
		public static final int INGORE_NEW_CMD = 1;
		public static final int INGORE_RET_FAIL = 2;
		public static final int INGORE_CMD_REPLACE = 3;
		public static final int INGORE_FORCE_EXIST = 4;
	}
	
	class LightMode {
		public static final String LIGHT_MODE_DEFAULT = "00";// 清除模式指令
		public static final String LIGHT_MODE_DEFINE = "01";// 单色模式指令
		public static final String LIGHT_MODE_COMPLEX = "02"; // 效果模式指令
		public static final String LIGHT_MODE_CLOSE = "03";// 灭灯模式指令
		public static final String LIGHT_MODE_IDLE = "04"; // 关闭效果模式,恢复到默认
		public static final String LIGHT_MODE_DEFINE1 = "05";// 设置全局自定义灯光段1
		public static final String LIGHT_MODE_DEFINE2 = "06";// 设置全局自定义灯光段2
		public static final String LIGHT_MODE_DEFINE3 = "07";// 设置歌词段
	}

	class PreDefCenter {
		public static final String LIGHT_CENTER_CLOSE = "00";// 预定义指令-熄灭
		public static final String LIGHT_CENTER_GREEN_FLASH = "01";// 预定义指令-绿色闪烁
		public static final String LIGHT_CENTER_RED_FLASH = "02";// 预定义指令-红色闪烁
		public static final String LIGHT_CENTER_BLUE_FLASH = "03";// 预定义指令-蓝色闪烁
		public static final String LIGHT_CENTER_WHITE_FLASH = "07";// 预定义指令-白色闪烁
		public static final String LIGHT_CENTER_WHITE_CONSTANT = "08";// 预定义指令-白光
		public static final String LIGHT_CENTER_GREEN_CONSTANT = "09";// 预定义指令-绿光
		public static final String LIGHT_CENTER_RED_CONSTANT = "0a"; // 预定义指令-红光
		public static final String LIGHT_CENTER_BLUE_CONSTANT = "0b"; // 预定义指令-蓝光
	}
	
	class Lamp {
		public static final int LAMP_CENTER = 1;
		public static final int LAMP_DOWN = 2;
		public static final int LAMP_LEFT = 3;
		public static final int LAMP_RIGHT = 4;
	}
	
	class Light{
		public static final int COLOR_BYTES = 3;
		/**
		 * LightFrame.getColor divides each 0–255 channel by this, so each channel becomes one hex
		 * digit from 0 to f.
		 */
		public static final int COLOR_DIV_NUM = 16;
		public static final String DEFULT_COLOR = "000";
		/**
		 * LightFrame snaps any time up to this plus TIME_LIGHTFLASH_SPAN_OFFSET (450) to this
		 * value, and FrameComb keeps accepting frames while all of them last exactly this long.
		 */
		public static final int TIME_LIGHTFLASH_SPAN = 400;
		public static final int TIME_LIGHTFLASH_SPAN_OFFSET = 50;
		/**
		 * FrameComb pads its color string to this many frame slots.
		 */
		public static final int LIGHTINT_FRAME = 3;
	}
	
	class Command{
		/**
		 * Same value as the frame length that HardwareListener.onAnsys requires.
		 */
		public static final int COMMAND_LENGTH = 25;
		/**
		 * LightFrame raises times above 450 but below this up to it, and FrameComb stops adding
		 * frames once its summed time reaches it, unless all frames lasted exactly one flash span.
		 */
		public static final int TIMESPAN_MIN_SEND = 800;
		public static final int MAX_WAIT_RET_TIME = 4000; 
		public static final int SHOW_COMPLEX_LIGHTING = 3;
		public static final int SET_DEFLIGHT_SEG1 = 1;
		public static final int SET_DEFLIGHT_SEG2 = 2;
		
		/**
		 * A segment not listed below returns an empty header.
		 */
		public static String getLightCommandHeader(int segment){
			String strRet = "";
			
			switch(segment){
			case SHOW_COMPLEX_LIGHTING:
				strRet = "f7f700001e";
				break;
			case SET_DEFLIGHT_SEG1:
				strRet = "f7f7000016";
				break;
			case SET_DEFLIGHT_SEG2:
				strRet = "f7f7000018";
				break;
			}
			
			return strRet;
		}
		
		public static String getLightCommandTail(int segment){
			// Every segment, listed or not, gets "0000".
			String strRet = "0000";//SDK内部填充帧数
			
			switch(segment){
			case SHOW_COMPLEX_LIGHTING:
				break;
			case SET_DEFLIGHT_SEG1:
				break;
			case SET_DEFLIGHT_SEG2:
				break;
			}
			
			return strRet;
		}
	}

	
}
