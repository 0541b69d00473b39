/*
 * Holds one chat message's data (sender name, date string, text, image id, direction flag, read
 * flag, style and record info) behind plain getters and setters. Two helpers scan text for emotion
 * tags with the same regex: one only counts, and an inner class also collects the matched tags.
 * getChatOphistory turns the entity into an Ophistory log record once and caches it, building it
 * either from the fields or by parsing the message text. getMagictextPath resolves the stored file
 * name against a fixed directory and returns an empty string when the file is absent.
 */
package com.garbelia.minifamily.message;

import android.text.TextUtils;

import com.qr.client.Ophistory;
import com.garbelia.audio.tts.GlobalDefine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatMsgEntity{
	private String name;
	private String date;
	private  String message;
	private int isSpeak = 0;//未读
	public int getReadFlag() {
		return isSpeak;
	}
	/**
	 * Direction flag read by getMsgType; when true, the log record's comment becomes back_message.
	 */
	private boolean isComMeg = true;// 信息类型
	private int img;
	
	private int mv_type = 0;//表情规定
	private boolean isChat = false;
	/**
	 * Chat style; getChatOphistory maps values 0 to 5 of Talk_Type onto a log tag, and any other
	 * value leaves the tag empty.
	 */
	private int message_type = 0;
	/**
	 * File name only, relative to the directory prepended in getMagictextPath; empty means no
	 * file.
	 */
	private String text_magic_path = "";
	private boolean isRecord = false;
	/**
	 * Zero makes getChatOphistory build the log record from fields; any other value makes it parse
	 * the message text instead.
	 */
	private int record_type = 0;
	/**
	 * Both indexes default to -1; they are stored and copied by clone but not read elsewhere in
	 * this class.
	 */
	private int o_index = -1;
	private int r_index = -1;
	
	public boolean isRecord() {
		return isRecord;
	}
	public void setRecord(boolean isRecord) {
		this.isRecord = isRecord;
	}
	public ChatMsgEntity(){
		
	}
	
	public int getChatStyle(){
        return message_type;
    }
    public void setChatStyle(int nStyle){
    	message_type = nStyle;
    }
    
    public void setChatType(boolean isChat){
        this.isChat = isChat;
    }
    public boolean isChatType(){
        return this.isChat;
    }
    
    public void setMvType(int mvType){
    	mv_type = mvType; 
    }
    //read == 0，则为不可读，小红点显示；
    //read == 1，则为已读，无小红点显示；
    public void setReadFlag(int read){
        isSpeak = read;
    }
    public ChatMsgEntity(String name, String date, String text, int img,
			boolean isComMsg, int m_mv_type, int  isSpeak, boolean isChat, int message_type, boolean isRecord) {
		super();
		this.name = name;
		this.date = date;
		this.message = text;
		this.img = img;
		this.isComMeg = isComMsg;
		this.isSpeak = isSpeak; 
		this.mv_type = m_mv_type;
		this.isChat = isChat;
		this.message_type = message_type;
		this.isRecord = isRecord;
	}

	/**
	 * Copies every field through the constructor and setters except the cached log record, so the
	 * copy builds its own Ophistory on first request.
	 */
	@Override
	public ChatMsgEntity clone() {
		ChatMsgEntity entity = new ChatMsgEntity(name, date, message, img, isComMeg, mv_type, isSpeak, isChat,
				message_type, isRecord);
		entity.setMagicTextFileName(text_magic_path);
		entity.setRIndex(r_index);
		entity.setOIndex(o_index);
		entity.setRecordType(record_type);
		return entity;
	}
	
    public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMessage() {
		return message;
	}
	
	/** 
     *  检测表情包标签的内容 
     */  
    public class EmotionText {  
  
        private String strContent = "";  
        /**
         * Each getEmotionCount call appends its matches here; setText does not clear the list.
         */
        private List<String>emotionMatches = new ArrayList<String>();  
          
        public EmotionText(String str) {  
            this.strContent = str;  
        }  
        public void setText(String str){  
            this.strContent = str;  
        }  
          
        /** 
         *  检测表情包标签的内容 
         */  
        public int[] getEmotionCount(){  
            // A tag looks like [#@2^<"a":b>@#], with one digit, a quoted word key, then the
            // shortest value up to >@#]; trailing whitespace is absorbed into the match.
            String regex = "\\[#@(\\d)\\^<\"(\\w+)\":(.+?)>@#\\]\\s*";  
            Pattern pat = Pattern.compile(regex);  
            Matcher mat = pat.matcher(strContent);  
            // index[0] counts tags and index[1] sums matched lengths; for hi [#@2^<"a":b>@#]  x
            // the result is {1, 17}, the tag's 15 characters plus two spaces.
            int []index = new int[2];
            while(mat.find()){  
              index[0]++;
              index[1] += mat.group(0).length();
              emotionMatches.add(mat.group(0));  
            }
            return index;  
        }  
          
        /** 
         *  检测表情包标签的内容 
         */  
        public List<String> getEmotionText(){
            // Returns the internal list itself, so it holds only tags found by earlier
            // getEmotionCount calls.
            return emotionMatches;  
        }  
    }
 
    /** 
     *  检测表情包标签的内容
     */ 
    public int [] getEmotionCount(String strContent){  
        // Same pattern and result layout as EmotionText.getEmotionCount, but nothing is stored and
        // the pattern is compiled on every call; a null argument makes matcher throw.
        String regex = "\\[#@(\\d)\\^<\"(\\w+)\":(.+?)>@#\\]\\s*";
        Pattern pat = Pattern.compile(regex);
        Matcher mat = pat.matcher(strContent);  
        int []index = new int[2];
        while(mat.find()){
        	 index[0] ++;
        	 index[1] += mat.group(0).length();
        }
        return index;  
    }  
      
	public void setMessage(String message) {
		this.message = message;
	}

	public boolean getMsgType() {
		return isComMeg;
	}

	public void setMsgType(boolean isComMsg) {
		isComMeg = isComMsg;
	}
    
	public int getMvType(){
		return mv_type;
	}
	
	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}
	
	public String toString(){
		// Booleans are printed as 1 or 0 because %d cannot format a boolean.
		return String.format("{name=%s,date=%s,message=%s,isComm=%d,read=%d,type=%d}",name,date,message,isComMeg?1:0,isSpeak,mv_type);
	}
	
	public void setOIndex(int _O) { o_index = _O;}
	
	public int getOIndex() { return o_index;}
	
	public void setRIndex(int _R) { r_index = _R;}
	
	public int getRIndex() { return r_index;}
	
	public void setMagicTextFileName(String filename) {
		text_magic_path = filename;
	}
	
	public String getMagicTextFileName() {
		return text_magic_path;
	}
	
	public void setRecordType(int _type) { record_type = _type;}
	
	/**
	 * Style codes compared against message_type in getChatOphistory.
	 */
	public class Talk_Type {
        public static final int text = 0;
        public static final int voice = 1;
        public static final int magic = 2;
        public static final int face = 3;
        public static final int effects = 4;
        public static final int combine = 5;
    }
			
		    
	/**
	 * Cached log record, built on the first non-null result and never reset, so later field
	 * changes do not reach it.
	 */
	private Ophistory logObj = null;
	public  Ophistory getChatOphistory(){
		// Both opname and opsubname receive the talk key; the style word goes into the tag, e.g.
		// message_type 1 with record_type 0 yields tag voice.
		String subname = LogParam.Param_Name_KEY3;
		String type = "";
		
		if(logObj == null){
			if(record_type == 0){
				switch (message_type) {
	                case Talk_Type.text:type = LogParam.Param_SubName_TALK_KEY1;break;
	                case Talk_Type.voice:type = LogParam.Param_SubName_TALK_KEY2;break;
	                case Talk_Type.magic:type = LogParam.Param_SubName_TALK_KEY3;break;
	                case Talk_Type.face:type = LogParam.Param_SubName_TALK_KEY4;break;
	                case Talk_Type.effects:type = LogParam.Param_SubName_TALK_KEY5;break;
	                case Talk_Type.combine:type = LogParam.Param_SubName_TALK_KEY6;break;
	            }
				logObj = new Ophistory();
				logObj.setOpname(LogParam.Param_Name_KEY3);
				logObj.setOpsubname(subname);
				logObj.setType(1);
				logObj.setValue(1);
				logObj.setComment(getMsgType()? "back_message":"");
				logObj.setOptime(date);
                logObj.setTag(type);
			}else{
				// Whatever the parse returns is cached; a null result leaves logObj null, so the
				// next call parses again.
				logObj = Ophistory.toOfOpHistory(message);//获得对象
			}
			
		}
		return logObj;
	}

	/**
	 * Gives the full path only when a file name is set and the file exists, otherwise an empty
	 * string, so callers test for emptiness rather than null.
	 */
	public String getMagictextPath() {
		String  path = "";
		if(TextUtils.isEmpty(text_magic_path)){
			path = "";
		}else{
			// Joined by plain concatenation with no separator added.
			path = GlobalDefine.AsrAmrDirectory+text_magic_path;
			if(!isFileExist(path))
				path = "";
		}
		return path;
	}

	private boolean isFileExist(String strFilePath) {
		File file = new File(strFilePath);
		if (file.exists()){
			return true;
		}
		return false;
	}
}
