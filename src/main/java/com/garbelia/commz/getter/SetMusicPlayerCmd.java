/*
 * Queues music player control commands through addCommand from BasicCmd. Each command comes from
 * one of three fixed templates: its single placeholder, XX, YY or ZZ, is replaced by the hex text
 * of a control value from byteToHexChar, and the spaces are stripped. The ZZ slot is shared by
 * several values: 1 to 99 for a track or folder, 100 to 103 for a cycle mode, and 200 to 215 for a
 * volume.
 */
package com.garbelia.commz.getter;

import com.garbelia.commz.exception.CommException;

public class SetMusicPlayerCmd extends BasicCmd {

	private static String CMD_SET1 = "f7 f7 00 00 08 00 00 00 00 00 00 00 00 00 00 00 00 XX 00 00 00 00 00 00 00" ;
	private static String CMD_SET2 = "f7 f7 00 00 08 00 00 00 00 00 00 00 00 00 00 00 00 00 YY 00 00 00 00 00 00" ;
	private static String CMD_SET3 = "f7 f7 00 00 08 00 00 00 00 00 00 00 00 00 00 00 00 00 00 ZZ 00 00 00 00 00" ;
	
	/**
	 * Cycle mode values are sent unchanged in the ZZ slot, which is why setCycleMode accepts only
	 * 100 to 103.
	 */
	public final int CYCLE_ALL    	= 100;
	public final int CYCLE_SIGLE    = 101;
	public final int CYCLE_FOLDER   = 102;
	public final int CYCLE_RANDOM   = 103;
	public final int MODE_STROY     = 0x01;
	public final int MODE_BLUETOOTH = 0x02;
	
	public void clearCommand() {

		release();
	}

	public SetMusicPlayerCmd update() {

		return this;
	}

	/*
	 * 设置播放模式
	 */
	public void setPlayerMode(){
		// Each XX action sends a single bit value: 1 here, then 2, 4 and so on, up to 128 for
		// pairing.
		int byteCtrl = 1;
		addCommand( CMD_SET1.replace("XX", byteToHexChar( byteCtrl )).replace(" ", ""));
	}

	/*
	 * 设置播放模式
	 */
	public void setPlayerMode(int mode){
		int byteSpeaker = 0x00;
		// Any mode other than MODE_STROY or MODE_BLUETOOTH leaves 0x00 in the YY slot.
		if (MODE_STROY == mode)
		{
			byteSpeaker |= 0x02;
		}
		else if(MODE_BLUETOOTH == mode)
		{
			byteSpeaker |= 0x04;
		}		
		addCommand( CMD_SET2.replace("YY", byteToHexChar( byteSpeaker )).replace(" ", ""));
	}
		
	/*
	 * 音量增大
	 */
	public void setVolumnIncrease(){
		int byteCtrl = 2;
		addCommand( CMD_SET1.replace("XX", byteToHexChar( byteCtrl )).replace(" ", ""));
	}
	
	/*
	 * 音量减小
	 */
	public void setVolumnDecrease(){
		int byteCtrl = 4;
		addCommand( CMD_SET1.replace("XX", byteToHexChar( byteCtrl )).replace(" ", ""));
	}
	
	/*
	 * 播放暂停
	 */
	public void setPlayPause(){
		int byteCtrl = 8;
		addCommand( CMD_SET1.replace("XX", byteToHexChar( byteCtrl )).replace(" ", ""));
	}
	
	/*
	 * 上一首
	 */
	public void setPrevMusic(){
		int byteCtrl = 16;
		addCommand( CMD_SET1.replace("XX", byteToHexChar( byteCtrl )).replace(" ", ""));
	}
	
	/*
	 * 下一首
	 */
	public void setNextMusic(){
		int byteCtrl = 32;
		addCommand( CMD_SET1.replace("XX", byteToHexChar( byteCtrl )).replace(" ", ""));
	}
	
	/*
	 * 切换文件夹
	 */
	public void setPlayDir(){
		int byteCtrl = 64;
		addCommand( CMD_SET1.replace("XX", byteToHexChar( byteCtrl )).replace(" ", ""));
	}
	
	/*
	 * 配对
	 */
	public void setPairMode(){
		int byteCtrl = 128;
		addCommand( CMD_SET1.replace("XX", byteToHexChar( byteCtrl )).replace(" ", ""));
	}	
	
	/*
	 * 音箱开关
	 */
	public void setSpeakerOn( boolean mEnable ){
		int byteSpeaker = 0x00;
		// Starting from 0x00, the result is 0x02 when enabled and 0x01 when disabled.
		if( mEnable ){
			byteSpeaker &= 0xFE;
			byteSpeaker |= 0x02;
		}else{
			byteSpeaker |= 0x01;
			byteSpeaker &= 0xFD;
		}
		addCommand( CMD_SET2.replace("YY", byteToHexChar( byteSpeaker )).replace(" ", ""));
	}	

	/*
	 * 播放指定歌曲
	 */
	public void setPlayerMusic( int mMusicIndex )throws CommException{
		// Accepts only 1 to 99; zero, negatives and 100 and up throw CommException before anything
		// is queued.
		if( mMusicIndex <= 0 || mMusicIndex >= 100 ){
			throw new CommException("超过歌曲允许切换的编号范围"); 
		}
		int byteDir = mMusicIndex;
		addCommand( CMD_SET3.replace("ZZ", byteToHexChar( byteDir )).replace(" ", ""));
	}

	/*
	 * 设置循环模式
	 */
	public void setCycleMode( int mMusicMode )throws CommException{
		if( mMusicMode < CYCLE_ALL || mMusicMode > CYCLE_RANDOM ){
			throw new CommException("无效的循环模式");
		}
		int byteCycle = mMusicMode;
		addCommand( CMD_SET3.replace("ZZ", byteToHexChar( byteCycle )).replace(" ", ""));
	}		
	
	/*
	 * 设置指定目录播放
	 */
	public void setCatlogMode( int mMusicIndex )throws CommException{
		// Uses the same 1 to 99 range and the same ZZ slot as setPlayerMusic.
		if( mMusicIndex < 1 || mMusicIndex > 99 ){
			throw new CommException("无效的循环模式");
		}
		int byteCycle = mMusicIndex;
		addCommand( CMD_SET3.replace("ZZ", byteToHexChar( byteCycle )).replace(" ", ""));
	}	
	
	/*
	 * 设置音量大小
	 */
	public void setVolumnValue( int mValue ){
		// The volume is clamped to 0 to 15 and then offset by 200; for example, 20 clamps to 15
		// and sends 215, and -3 sends 200.
		if( mValue < 0 )mValue = 0;
		if( mValue > 15 )mValue = 15;
		int byteVolumn = 200 + mValue;
		addCommand( CMD_SET3.replace("ZZ", byteToHexChar( byteVolumn )).replace(" ", ""));
	}	
}
