/*
 * Turns a lighting effect read from an XML stream into up to two light commands. The stream is
 * parsed once, in the constructor or in createInstance. Each getNextCommand call then packs frames
 * from the parser's handler into a FrameComb until it refuses one, and wraps the packed string in
 * a header and tail from ParamInfo.Command. A refused frame is kept in frameCache so the next call
 * starts with it, and reset rewinds the handler, the cache and the counter.
 */
package com.garbelia.commz.getter;

import com.garbelia.commz.exception.EffectXmlException;
import com.garbelia.commz.util.EffectXmlParser;
import com.garbelia.commz.util.FrameComb;
import com.garbelia.commz.util.LightFrame;
import com.garbelia.commz.util.ParamInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * 定义灯效驱动
 *
 */
public class SetDefineLightCmd extends CmdGetter {
	
	//灯数据帧容器
	private FrameComb nFrameComb;
	
	/**
	 * Only checked for null, as the sign that an effect was loaded; without it getNextCommand
	 * returns "".
	 */
	private InputStream lightingStream = null;
	
	//xml文件解析器
	private EffectXmlParser xmlParser = null;
	
	//本次发送命令的次数
	private int nCmdSendIndex = 0;
	/**
	 * After this many commands since the last reset, getNextCommand returns "".
	 */
	private final static int SET_CMD_NUM = 2;   
	
	//帧缓存
	private LightFrame frameCache = null;
	
	public SetDefineLightCmd(){
		nFrameComb = new FrameComb();
	}
	
	public SetDefineLightCmd(InputStream is)throws EffectXmlException, Exception{
		nFrameComb = new FrameComb();
		if( is != null ){
			lightingStream = is;
			xmlParser = new EffectXmlParser();
			xmlParser.parse( is );
		}
	}
	
	/**
	 * Parses the same way as the stream constructor, and returns false on a null stream.
	 */
	public boolean createInstance( InputStream is )throws EffectXmlException, Exception{
		boolean nSucess = false;
		if( is != null ){
			lightingStream = is;
			xmlParser = new EffectXmlParser();
			xmlParser.parse( is );
			nSucess = true;
		}
		return nSucess;
	}

	public LightFrame getNextFrame(){
		// A frame held back by the previous call comes first; otherwise the handler's next frame,
		// which is null once frames run out.
		return frameCache != null ? frameCache : xmlParser.getXmlHandler() == null ? null : xmlParser.getXmlHandler().NextFrame();
	}

	@Override
	public void reset() {
		this.nCmdSendIndex = 0;
		this.frameCache = null;
		if( xmlParser != null && xmlParser.getXmlHandler() != null )xmlParser.getXmlHandler().MoveFirst();
	}

	@Override
	public void release() throws IOException {
		nFrameComb.clear();
		if( xmlParser != null && xmlParser.getXmlHandler() != null )xmlParser.getXmlHandler().release();
	}

	@Override
	public String getNextCommand() {
		if( nCmdSendIndex >= SET_CMD_NUM)return "";
	    String mCmd = "";		
		if( lightingStream != null ){
			nFrameComb.clear();
			LightFrame nFrame = null;
			while( (nFrame = getNextFrame()) != null ){
				if( !nFrameComb.addNextFrame(nFrame) ){
					frameCache = nFrame;
					break;
				}else{
					frameCache = null;
				} 
			}
			// An empty combination returns "" without counting a send, so the counter stays where
			// it was.
			if( nFrameComb.getRfLightingString().length() <= 0  )return "";
			// Index 0 uses header 1 and index 1 uses header 2; both use tail 1.
			switch( nCmdSendIndex ){
			case 0:
				mCmd = ParamInfo.Command.getLightCommandHeader( 1 ) + nFrameComb.getRfLightingString() + ParamInfo.Command.getLightCommandTail( 1 ) ;
				break;
			case 1:
				mCmd = ParamInfo.Command.getLightCommandHeader( 2 ) + nFrameComb.getRfLightingString() + ParamInfo.Command.getLightCommandTail( 1 ) ;
				break;
			}
			nCmdSendIndex ++;
		}
		return mCmd;
	}

	@Override
	public int getNextTime() {
		return 800;
	}

}
