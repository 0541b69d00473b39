/*
 * Builds fixed storage paths under a garbelia folder in Android external storage and checks them.
 * It tests whether a path exists, whether every ASR or TTS resource file is in voiceirf, and
 * whether the emotion audio folder is filled, and it empties voiceirf/data. The final path
 * constants are computed once, when the class initializes, from the value Source_GenPath has at
 * that moment. Reassigning Source_GenPath later moves checkResource, clearCache and getGenPath,
 * but every other derived string keeps the old folder.
 */
package com.garbelia.audio.tts;

import android.os.Environment;

import java.io.File;

public class GlobalDefine {

	public static final String FLASH_PATH = "/mnt/flash";
	private static String[]Resource_Asr=new String[]{"grm.irf","iFlyDefG","ivAM.irf","ivCMNParam.irf"
		,"ivDTree.irf","ivFM.irf","ivMHTab.irf","ivModel.irf","ivNumb.irf","VoiceTagGrm.irf"};
	private static String[]Resource_Tts=new String[]{"nannan-140812.irf"};
	public static final String SD_PATH  = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static String Source_GenPath = SD_PATH+"/garbelia";
	public static final String TTS_IRF_PATH = Source_GenPath+"/voiceirf/nannan-140812.irf";
	public static final String TTS_IRF_DIRS = Source_GenPath+"/voiceirf/";
	public static final String Audio_ForQQFace_DIRS = Source_GenPath+"/lib/WebQQ/";
  public static final String ASR_GRAMMAR_DIR=Source_GenPath+"/voiceirf/scene/";
	public static final String AudioRecivePath =Source_GenPath+"/recive/"; 
	
  public static final String FILEASR_RECORED_DIR =Source_GenPath+ "/record/";
	public static String AsrAudioPcm = Source_GenPath+ "/myvoice/voice.pcm";
	public static String TextAudioPcm = Source_GenPath+ "/myvoice/text.pcm";
	public static String TempAudioPcm =Source_GenPath+"/myvoice/temp.pcm";
	
  public static String AsrAudioDirectory=Source_GenPath+"/myvoice";
  public static String AsrAmrDirectory= Source_GenPath+"/amr/";
	public static String AsrAudioWav =Source_GenPath+"/myvoice/myvoice.wav";

  public static String  FileAsrAudioPcm=Source_GenPath+"/record/voice.pcm";
  public static String  FileAsrAudioDirectory=Source_GenPath+"/record";
  public static String FileAsrAudioWav=Source_GenPath+ "/record/myvoice.wav";
  public static boolean isFileExist(String path){
  	File file = new File(path);
  	return file.exists();
  }
  
  // mode 0 checks the ASR resources, anything else the TTS resources
  public static boolean checkResource(int mode){
  	String[] res;
  	if(mode == 0)
  		res = Resource_Asr;
  	else
  		res = Resource_Tts;
  	
  	int count = res.length;
  	String tmp;
  	// Walks the names from last to first and returns at the first missing file. For ASR, count
  	// starts at 10, so index 9, VoiceTagGrm.irf, is checked first. An empty name list would return
  	// true.
  	while(count >0){
  		count--;
  		tmp = Source_GenPath+"/voiceirf/"+res[count];
  		if(!GlobalDefine.isFileExist(tmp)){
  			return false;
  		}
  	}
  	return true;
  }
  
	public static String getGenPath(){
		return Source_GenPath;
	}
	
	public static boolean isAudioEmotionExists(){
		File dir = new File(Audio_ForQQFace_DIRS);
    if(dir.isDirectory()){
    	File[] files = dir.listFiles();
    	// Needs more than ten entries, and files and subfolders count alike. A null from
    	// listFiles, as on an I/O error, counts as absent.
    	if(files == null || files.length <= 10)
    		return false;
    	else 
    		return true;
    } else
    	return false;
	}
	
	public static boolean clearCache(){
		File dir = new File(Source_GenPath+"/voiceirf/data/");
    if(dir.isDirectory()){
    	File[] files = dir.listFiles();
    	if(files == null){
    		return false;
    	} else {
    		// A failed delete is ignored and the method still returns true. A subfolder that is
    		// not empty stays in place, since File.delete removes only files and empty folders.
    		for(int i=0; i<files.length; i++){
    			files[i].delete();
    		}
    		return true;
    	}
    }else
    	return false;
	}
}
