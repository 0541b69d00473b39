/*
 * Callback for recording events and recording completion, with the integer codes grouped in a
 * nested holder class.
 */
package com.garbelia.minifamily.listener;

public interface MiniRecordListener {
	//录音事件
	public void OnRecordEventNotify(int nEventType, int nFlag,int nCount);
	//录音完成
	public void OnRecordCompleteNotify(int nNotifyType, int nMsgInfo, String strRecordInfo);
	/**
	 * Plain int constants, two written in hex and the rest in decimal; all twelve values are
	 * distinct, so any of them can share one switch.
	 */
	public class MiniRecord{
		public static final int MSG_START_RECORD 	= 0x0310; //启动录音
		public static final int MSG_STOP_RECORD 	= 0x0311; //停止录音
		public static final int MSG_TEXT_START = 0x6;
		public static final int MSG_TEXT_DONE = 0x7;
		public static final int MSG_TEXT_FINISH = 0x8;
		public static final int MSG_PCMBUFF_SAVEED = 10011;
		public static final int MSG_RECORD_SAVEED    = 10009;
		public static final int MSG_RECORD_VOLUME    = 10010;	
		public static final int MSG_TEXTBUFF_SAVEED  = 10012;
		public static final int MINI_SCO_AUDIO_ON	 = 1000;
		public static final int MINI_RECORDBUFF_BACK = 1001;
		public static final int MINI_RECORDBUFF_ERRO = 1002;		
	}
}
