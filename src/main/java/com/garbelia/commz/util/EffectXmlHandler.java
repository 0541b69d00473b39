/*
 * Builds an in-memory list of light frames from SAX events, one per Frame element. When a Frame
 * lacks a lamp attribute, that lamp keeps the color it had in the previous frame. At document end,
 * an all-off frame is appended unless every lamp already ended off. Callers then walk the list
 * through one shared cursor with NextFrame and LastFrame, resetting it with MoveFirst. The list
 * and the last colors persist across every document parsed into the same handler.
 */
package com.garbelia.commz.util;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EffectXmlHandler extends DefaultHandler{

	/**
	 * Frames in document order; keeps growing across parses until release clears it.
	 */
	private List<LightFrame> lightList;
	private final String COLOR_CLOSE = "0x000000";
	/**
	 * Last color seen for each lamp; neither release nor a new document resets these.
	 */
	private String LastLCColor = COLOR_CLOSE;
	private String LastLDColor = COLOR_CLOSE;
	private String LastLLColor = COLOR_CLOSE;
	private String LastLRColor = COLOR_CLOSE;
	
	/**
	 * Cursor shared by NextFrame and LastFrame; e.g. after NextFrame returns index 0 the cursor is
	 * 1.
	 */
	private int nQueryIndex = 0;
	
	public EffectXmlHandler(){
		lightList = new ArrayList<LightFrame>();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, 
			Attributes attributes) throws SAXException { 
		if(qName.equals("Frame")){ //读到一个帧节点(Frame)
			LightFrame frameTemp = new LightFrame();
			
			// A missing time becomes 0, which setTimeContant raises to the flash span; a
			// non-numeric value makes parseInt throw out of the parse.
			int tempIndex = attributes.getIndex("time");
            if (tempIndex >= 0) {
				frameTemp.setTimeContant(Integer.parseInt(attributes.getValue(tempIndex)));//动画时间帧
			}else{
				frameTemp.setTimeContant(0);
			}
            
            // E.g. frame one has LC="0xFF0000" and frame two has no LC, so frame two still gets
            // 0xFF0000.
            tempIndex = attributes.getIndex("LC");
            if (tempIndex >= 0) {
				LastLCColor = attributes.getValue(tempIndex);
			}
            
            tempIndex = attributes.getIndex("LD");
            if (tempIndex >= 0) {
				LastLDColor = attributes.getValue(tempIndex);
			}
            
            tempIndex = attributes.getIndex("LL");
            if (tempIndex >= 0) {
				LastLLColor = attributes.getValue(tempIndex);
			}
            
            tempIndex = attributes.getIndex("LR");
            if (tempIndex >= 0) {
				LastLRColor = attributes.getValue(tempIndex);
			}
            
			frameTemp.insertLampColor(ParamInfo.Lamp.LAMP_CENTER, LastLCColor);
			frameTemp.insertLampColor(ParamInfo.Lamp.LAMP_DOWN, LastLDColor);
			frameTemp.insertLampColor(ParamInfo.Lamp.LAMP_LEFT, LastLLColor);
			frameTemp.insertLampColor(ParamInfo.Lamp.LAMP_RIGHT, LastLRColor);
			
			lightList.add(frameTemp);
			
		} 
	} 
	@Override
	public void endElement(String uri, String localName, String qName) 
			throws SAXException {
	} 
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
	} 
	@Override 
	public void endDocument() throws SAXException {
		
		//保证每一个动画的最后一帧都为熄灭状态
		if(lightList.size()>0 && 
				(!COLOR_CLOSE.equals(LastLCColor)
				||!COLOR_CLOSE.equals(LastLDColor)
				||!COLOR_CLOSE.equals(LastLLColor)
				||!COLOR_CLOSE.equals(LastLRColor))
				){
			// Added only when at least one frame exists and some last color differs textually from
			// "0x000000"; e.g. "0x0" counts as not off.
			LightFrame frameTemp = new LightFrame();
			
			// setTimeContant raises 0 to TIME_LIGHTFLASH_SPAN, so this closing frame still lasts
			// one flash span.
			frameTemp.setTimeContant(0);//动画时间帧
            
			frameTemp.insertLampColor(ParamInfo.Lamp.LAMP_CENTER, COLOR_CLOSE);
			frameTemp.insertLampColor(ParamInfo.Lamp.LAMP_DOWN, COLOR_CLOSE);
			frameTemp.insertLampColor(ParamInfo.Lamp.LAMP_LEFT, COLOR_CLOSE);
			frameTemp.insertLampColor(ParamInfo.Lamp.LAMP_RIGHT, COLOR_CLOSE);
			
			lightList.add(frameTemp);
		}
		
	}
	
	public LightFrame NextFrame(){
		
		// A cursor left at -1 by LastFrame is pulled back to index 0.
		if(nQueryIndex<0){
			nQueryIndex = 0;
		}
		
		// Past the end it returns null and leaves the cursor unchanged.
		if(nQueryIndex>=lightList.size()){
			return null;
		}
		else {
			LightFrame frame = lightList.get(nQueryIndex);
			nQueryIndex++;
			return frame;
		} 
	}
	
	public LightFrame LastFrame(){
		
		// E.g. with 3 frames all read (cursor 3), this returns index 2 and leaves the cursor at 1;
		// on an empty list the cursor becomes -1 and null is returned.
		if(nQueryIndex>= lightList.size()){
			nQueryIndex = lightList.size() - 1;
		}
		
		if(nQueryIndex<0){
			return null;
		}
		
		else{
			LightFrame frame = lightList.get(nQueryIndex);
			nQueryIndex--;
			return frame;
		}
	}
	
	public void MoveFirst(){
		nQueryIndex = 0;
	}
	
	/**
	 * Only the frames are dropped; the cursor and the last lamp colors keep their values.
	 */
	public void release(){
		lightList.clear();
	}
	

}
