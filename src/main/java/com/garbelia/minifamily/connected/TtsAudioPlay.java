/*
 * Turns plain text, chat text with emotion markup and audio files into TtsData queues and hands
 * them to the shared TtsAudioManager, using the app package name as the data's owner tag. Text is
 * split into pieces by LongTextUtils and added under code 0, while audio files go in as code 5 for
 * ".pcm" and code 6 otherwise. For emotion text it also gathers light-script files and starts them
 * through RfCommManager before the sound queue is played, except in trial status. One shared
 * instance is reached through getInstance.
 */
package com.garbelia.minifamily.connected;

import android.text.TextUtils;
import android.util.Log;

import com.iflytek.tts.TtsService.TtsData;
import com.garbelia.audio.tts.TtsAudioManager;
import com.garbelia.bluetooth.rfcomm.RfCommManager;
import com.garbelia.minifamily.adapter.ChatImageSpan;
import com.garbelia.minifamily.utils.CommFunction;
import com.garbelia.minifamily.utils.LongTextUtils;
import com.garbelia.minifamily.utils.RitechEmoticons;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.utils.BulethoothUtils;
import com.tencent.qrobotmini.utils.LogUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TtsAudioPlay {

	private static TtsAudioPlay instance = null;
	private String action = "";
	
	/**
	 * The null check is repeated inside the lock so only the first caller that finds no instance
	 * creates one.
	 */
	public static TtsAudioPlay getInstance() {
		
		if (instance == null) {
			synchronized (TtsAudioPlay.class) {
				if (instance == null)
					instance = new TtsAudioPlay();
			}
		}
		return instance;
	}

	/**
	 * Caches the package name on first use; while it is still empty it is fetched again on each
	 * call.
	 */
	private String getAction() {
		
		if (TextUtils.isEmpty(action)) {
			action = BaseApplication.getInstance().getContext().getPackageName();
		}			
	
		return action;
	}

	/**
	 * Any exception from the manager is printed and swallowed, so callers cannot tell whether
	 * stopping worked.
	 */
	public void stopTts() {

		try {
			TtsAudioManager.getInstance().stopAudio();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// tts play 
	public boolean playTts(String tts) {
		
		TtsData t = new TtsData(getAction(), true);
		t.addAppend();
		t.addData(0, tts);
		return playTts(t);
	}
	
	// tts play 
	public boolean playTts(TtsData data) {
		try {
			TtsAudioManager.getInstance().playTts(data);
			return true;
		} catch (Exception e) {
			Log.e("info", "playTts e = " + e.getMessage());
			e.printStackTrace();
		}
		return false;
	}
	
	/*
	 * 开始合成语音
	 */
	public synchronized void startTextToAudio(String context,String usedFlag)
	{
		
		try {

			// A null context throws here and is caught below, so the call ends quietly just as it
			// does for blank text.
			String strText = context.trim();
			
			if (strText.length() == 0) {

				return ;
			}
			
			LongTextUtils ltu = new LongTextUtils(strText);
			List<String> ls = ltu.getTextList();
			
			if (ls.size() == 0) {
				return ;
			}
			

			// Each piece from LongTextUtils becomes its own code 0 entry tagged with usedFlag,
			// kept in the splitter's order.
			TtsData data = new TtsData(BaseApplication.getInstance().getContext().getPackageName(), true);	
			
			for (String str : ls) { 
				data.addData(0, str, usedFlag);
			}
			
			TtsAudioManager.getInstance().startTextToAudio(data);
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
			
	
	public synchronized boolean playEmotionText(CharSequence strCommand) {

		LogUtility.w("playEmotionText>>>>>>: " + strCommand);
		if(TextUtils.isEmpty(strCommand)) 
			return false;
		// The queue is wrapped in blank-space entries under code 0, six spaces before the content
		// and seven after.
		TtsData data = new TtsData(getAction(), true);
		List<Map<String, String>> mapList = ChatImageSpan.getChatData(strCommand);
		
		int size = mapList == null?0:mapList.size();
				
		data.addAppend();
		data.addData(0, "      ");
		
		LongTextUtils tu = new LongTextUtils("");
		List<String> magicList = new ArrayList<String>();
		for (int index = 0; index < size; index++) {
			Map<String, String> map = mapList.get(index);
			String key = CommFunction.getMapValues(map, "key");
			if(key.equalsIgnoreCase("emotion")){
				String stype =CommFunction.getMapValues(map, "type");	
				String emotionName = CommFunction.getMapValues(map, "val");
				
				// A type that is not a number throws NumberFormatException, which is not caught
				// here and leaves the method.
				int iType = Integer.parseInt(stype);
				String soundFile = "";
				String scriptsFile = "";
				switch (iType) {
				case 1:
					soundFile =  RitechEmoticons.getInstance().getEmotionSoundFilePath(iType, emotionName);
					scriptsFile =  RitechEmoticons.getInstance().getEmotionScriptFile(iType, emotionName);					
					break;
				case 2:
					scriptsFile =  RitechEmoticons.getInstance().getEmotionScriptFile(iType, emotionName);
					break;
				case 3:
					soundFile = RitechEmoticons.getInstance().getEmotionSoundFilePath(iType, emotionName);
					break;
				// Returns at once, so text and sounds already queued in data are not played and
				// later entries are skipped; the light script is looked up under type 2.
				case 41:
				case 42:
					// voice messages are played on their own, together with their light script
					soundFile =  ChatImageSpan.getVoicePath(emotionName);
					String emotionLightName = ChatImageSpan.getEmotionLightScriptName(strCommand.toString());
					scriptsFile = RitechEmoticons.getInstance().getEmotionScriptFile(2, emotionLightName);
					return playVoiceEmotion(soundFile, scriptsFile);
				default:					
					break;
				}
				
				LogUtility.w("playEmotionText soundFile>>>>>>: " + soundFile);
				// Example: an emotion of type 1 whose sound ends in ".pcm" is queued as code 5 and
				// its script is kept for later.
				if(!CommFunction.isEmpty(soundFile)){
					if(soundFile.endsWith(".pcm")){
						data.addData(5, soundFile);
					}
					else{
						data.addData(6, soundFile);
					}
				}
				
				if(!CommFunction.isEmpty(scriptsFile)){
					LogUtility.w("playEmotionText scriptsFile>>>>>>: " + scriptsFile);				
					magicList.add(scriptsFile);
				}
	
			}else{
				String text = CommFunction.getMapValues(map, "val");
				// The single splitter is reused for every text entry by resetting its content.
				tu.setContentText(text);
	    	    List<String> mlist = tu.getTextList();
	   	
				for (String vText : mlist) {
				  data.addData(0, vText);
				}
				LogUtility.w("playEmotionText text listSize>>>>>>: " + mlist.size());
			}
		}
	
		data.addData(0, "       ");
		
		//start play script!
		if(magicList.size() > 0 && BulethoothUtils.isTrialStatus() == false){
			// Two or more collected scripts go out together in one call; one script uses the
			// single-script call. Scripts start before the sound queue is handed over.
			if(magicList.size() > 1){
				RfCommManager.getInstance().ExecuteMultipleScripts(magicList);
			}else{
				RfCommManager.getInstance().ExecuteMagicLightScripts(magicList.get(0));
			}
		}
		
		
		
		return playTts(data);
	}
		
	public boolean playVoiceEmotion(String sound, String scripts){
		// The script is sent even when the sound file is missing, in which case false is returned.
		if(BulethoothUtils.isTrialStatus() == false)
			RfCommManager.getInstance().ExecuteMagicLightScripts(scripts);
		
		return playVoice(sound);
	}
	
	public boolean isAudioFree() {		
		return TtsAudioManager.getInstance().isAudioFree();		
	}
	
	public boolean playMusic(String musicFile) {
		LogUtility.w("playMusic:"+musicFile);
		if(!CommFunction.fileIsExists(musicFile))
			return false;
		
		TtsData data = new TtsData(getAction(), true);
		data.addData(6, musicFile);
		
		return playTts(data);
	}

	/**
	 * Extension checks are case-sensitive: "x.pcm" goes in as code 5, "x.amr" is sent to playAmr,
	 * and everything else, "x.mp3" and "x.AMR" included, goes in as code 6.
	 */
	public boolean playVoice(String musicFile) {
		LogUtility.w("playVoice:"+musicFile);
		if(!CommFunction.fileIsExists(musicFile))
			return false;
		
		TtsData data = new TtsData(getAction(), true);
		
		if(musicFile.endsWith(".pcm")){
			data.addData(5, musicFile);
		}
		else if(musicFile.endsWith(".amr")){
			return playAmr(musicFile);
		}
		else if(musicFile.endsWith(".mp3")){
			data.addData(6, musicFile);			
		}
		else
			data.addData(6, musicFile);	

		return playTts(data);
	}
	
	public boolean playAmr(String amrFile) {
		LogUtility.w("playAmr:"+amrFile);
		if(!CommFunction.fileIsExists(amrFile))
			return false;
		
		TtsData data = new TtsData(getAction(), true);
		data.addAppend();
		data.addData(6, amrFile);
		return playTts(data);
	}
			
	/**
	 * Any playback still running is stopped first; unlike startTextToAudio, exceptions from the
	 * manager reach the caller.
	 */
	public void startTexttoSpeech(TtsData data)
	{
		if(!TtsAudioManager.getInstance().isAudioFree())
		{
			TtsAudioManager.getInstance().stopAudio();
		}

		TtsAudioManager.getInstance().startTextToAudio(data);
	}
	
}
