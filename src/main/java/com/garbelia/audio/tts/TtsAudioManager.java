/*
 * Plays queued text-to-speech batches, audio files and raw PCM files on one background thread, or
 * writes synthesized speech to a WAV file instead of playing it. Callers hand a TtsData batch to
 * playTts or startTextToAudio. Each batch goes into a static map keyed by arrival index, and the
 * request that finds the map empty starts mTtsThreadRunnable on a single-thread executor. That
 * thread walks the keys in order, and ttsPlayProcess dispatches each item by its format code.
 * Progress is reported to the registered listeners through CallBackAudio. stopAudio clears
 * speakNext, halts whatever is sounding, empties the queue and waits for the thread, so the
 * volatile state flags are shared between the caller thread and the worker thread.
 */
package com.garbelia.audio.tts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.tts.TtsService.Tts;
import com.iflytek.tts.TtsService.TtsData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TtsAudioManager {

    /**
     * Keys are 0, 1, 2… because startTTSAudio uses the current size as the next key, and the map
     * is only ever cleared as a whole. The worker reads it by index, and both sides lock on this
     * map object.
     */
    @SuppressLint("UseSparseArrays")
	private static volatile Map<Integer, TtsData> ttsDataList = new HashMap<Integer, TtsData>();

    private static volatile TtsAudioManager  instance;
	private final String TAG = "TtsAudioManager";
	private int mStreamType =  AudioManager.STREAM_MUSIC;
	
	/**
	 * Used for the speech AudioTrack, the sample rate passed to the WAV conversion and the
	 * audiolen arithmetic. It matches the only rate returned by getTTSSupportSamples.
	 */
	private int PCM_SampleRate = 22050; 
	private Context mContext = null;
	private final Map<String, OnTtsAudioListener>  ttsAudioListenerList = new ConcurrentHashMap<String, OnTtsAudioListener>();
	private AudioTrack mAudio;
	private boolean ttsPlayFlag=false;//非产生PCM时，是否播放语音
	
	/**
	 * -1 means never started or forcibly shut down, 1 means the runnable is executing, and 0 means
	 * it returned normally. exitTtsThread only waits and shuts the executor down while this is
	 * above 0.
	 */
	private int isNormalExitFlag = -1; 
	private volatile boolean isTtsThreadRunning=false;
	/**
	 * Checked before every batch and every item, so a stop takes effect at the next item boundary.
	 * Speech already inside JniSpeak is cut short separately by Tts.JniStop.
	 */
	private volatile boolean speakNext=false;
	private volatile boolean isTtsPlaying=false;
	private volatile boolean isMediaPlaying=false;
	private volatile boolean isPcmPlaying=false;
	private ExecutorService LIMITED_TASK_EXECUTOR = null;
	/**
	 * Fair lock held for one whole batch in ttsPlayProcess.
	 */
	private ReentrantLock rLock= new ReentrantLock(true);
	/**
	 * Runs one pass over the queue, then reports the end of the run. In playback mode it sends
	 * code 5, plus 784 if a record item was seen. In file mode it closes and converts the PCM
	 * file, then sends code 8 and event 10012 with the file path, rate and length.
	 */
	private Runnable mTtsThreadRunnable = new Runnable() {
		@Override
		public void run() {
			isNormalExitFlag=1;
			isTtsThreadRunning =true;
			LogPrint.d(TAG, "ttsThread start:"+Thread.currentThread().getName());
			ParamReset();
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO); 
			speakNext =true;
			// A request that arrives during the run is appended at the next key, so it is reached
			// by a later t without restarting the thread.
			for (int t = 0; ; t++) {
				// The end check and the clear share the lock used by startTTSAudio, so the next
				// request is either seen here or lands at key 0 and starts a new run.
				synchronized (ttsDataList) {
					if (t >= ttsDataList.size()) {
						ttsDataList.clear();
						break;
					}
				}
				// Once stopped, the remaining batches are skipped, but the loop still runs up to
				// the size check so that the map gets cleared.
				if(speakNext){
		        	ttsPlayProcess(ttsDataList.get(t));
		        }
				LogPrint.d(TAG, "DataList over:" + t);
			}
			LogPrint.d(TAG, "ttsThread over:"+Thread.currentThread().getName());
			if(!getAudioFormat()){//pcm
				if(closePcmFile() && ttsAudioListenerList.size()!=0){
					CallBackAudio(8,0, mTtsFlag);
					Bundle b = new Bundle();
					b.putInt("samplerate", PCM_SampleRate);
					b.putString("pcmfile", getPcmName());
					// Bytes per second for 16-bit mono: 22050 × 2 = 44100. For 441000 written
					// bytes, 441000 × 1000 / 44100 = 10000 ms. The 1000L keeps the product in long
					// arithmetic, because an int would overflow beyond about 2.1 MB.
					int audiolen = PCM_SampleRate*2;
					audiolen = (int) (buffer_text_len *1000L / audiolen);
					b.putInt("audiolen", audiolen);
					 for (OnTtsAudioListener listener : ttsAudioListenerList.values()) {
				           listener.TtsAudioEvent(mAudioAction,10012,audiolen, b);
					}
				}
				else{
					LogPrint.d(TAG,"closePcmFile:failed");
				}				
			}
			else{
				CallBackAudio(5,0, mTtsFlag);
				LogPrint.d(TAG,"AudioListenerList,"+ttsAudioListenerList.size());
				if(mAddRecordFlag){
					CallBackAudio(784,0,mRecordFlag);
				}
			}
			// Leaving isNormalExitFlag at 0 tells exitTtsThread that the thread finished by itself
			// and that the executor can be reused.
			isTtsThreadRunning =false;
			speakNext=false;
			isNormalExitFlag = 0;
		}		
	};
	/**
	 * These hold the action of the current batch and the flag of the last item of each kind, and
	 * they are passed to listeners in callbacks.
	 */
	private String mAudioAction="";
	private  String mTtsFlag="";
	private String mPcmFlag="";
	private String mMediaFlag="";
	private String mRecordFlag="";
	private boolean mAddRecordFlag=false;
	
	/**
	 * Creates the speech track at most once per batch, with twice the minimum buffer, and starts
	 * it before any data arrives. The finally block of ttsPlayProcess releases it.
	 */
	private void playAudioPrepare() {
		if (mAudio == null) {
			int nBuffSize = AudioTrack.getMinBufferSize(PCM_SampleRate,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
			mAudio = new AudioTrack(mStreamType, PCM_SampleRate,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
					nBuffSize * 2, AudioTrack.MODE_STREAM);
			mAudio.play();
		}
	}
	
	/**
	 * Writes len bytes into the speech track. Data is dropped, with only a log line, when no track
	 * exists, for example outside a speech item or after stopAudio released it.
	 */
	public void onAudioWrite(int len, byte[] buffer) {
	    if (mAudio == null || 
	 	          mAudio.getState() != AudioTrack.STATE_INITIALIZED) {  
			LogPrint.d(TAG,"onJniOutData mAudio STATE_UNINITIALIZED");
			if (mAudio == null) {
				LogPrint.d(TAG,"onJniOutData mAudio NULL");
			}											
		}else {										
			try {
				mAudio.write(buffer, 0, len);
			} catch (Exception e) {
				LogPrint.d(TAG,e.toString());
			}
		}
	}
	public int[] getTTSSupportSamples()
	{
		int[] intRtvl = new int[]{22050};
		return intRtvl;
	}
	
	
	/**
	 * Double-checked locking. The volatile field makes the constructed instance visible to other
	 * threads.
	 */
	public static TtsAudioManager getInstance(){
		if(instance==null){			
		    synchronized( TtsAudioManager.class) {  		    	
				if(instance==null)
					instance = new TtsAudioManager();
		    } 				 		
		}
		return instance;
	}
	 
	/**
	 * 
	 * @param c 上下文
	 * @param rawid 资源包的 raw id
	 * @return Tts.JniCreate 的结果，资源文件不存在时为 -1
	 */
    public int Initialization(Context c,int rawid){
    	
    	if(c==null)
            throw new IllegalStateException("Context null");
    	// The context is kept because playTts(String) needs it for the package name.
    	mContext = c;
		String strSrcFileName = GlobalDefine.TTS_IRF_PATH ;	
		int result = -1;
		// The unpack result is ignored. Whether the resource file now exists decides if the engine
		// is created.
		copyRawResource(c,rawid);
		boolean isFileIrfExit = IsFileExit(strSrcFileName);
		if (isFileIrfExit)
		{
			result = Tts.JniCreate(strSrcFileName);
			LogPrint.d("init path = " + strSrcFileName);
			LogPrint.d("init = " + result);
			// Role and speed are applied after JniCreate whatever value it returned.
			Tts.setRole(7);
			Tts.setSpeed(3277);
		}
		return result;    	
	}
    /**
     * Unpacks the raw archive only when the resource file is missing. It returns the unzip result,
     * or true when nothing had to be done.
     */
    private boolean copyRawResource(Context mParent,int rawid){
    	boolean result=true;
    	if(!GlobalDefine.isFileExist(GlobalDefine.TTS_IRF_PATH)){
		    InputStream input = mParent.getResources().openRawResource(rawid);
		    result=UnZipUtil.unZip(input, GlobalDefine.TTS_IRF_DIRS);
	    }else {
	    	System.out.println("No Copy Raw !");
	    }
    	return result;
    }

    public interface OnTtsAudioListener {
    	public void TtsAudioProcess(String action,int msgId, int wParam,String flag);
    	public void TtsAudioEvent(String action,int EventId, int id,Bundle b);
    	public void TtsAudioError(int type,String error);
    }
    /**
     * Listeners are keyed by class name, so only one instance per class is kept. A later instance
     * of the same class is ignored rather than replacing the first.
     */
    public void setOnTtsAudioListener(OnTtsAudioListener audioListener){
		if(audioListener!=null){
			if(!ttsAudioListenerList.containsKey(audioListener.getClass().getName()))
			ttsAudioListenerList.put(audioListener.getClass().getName(), audioListener);
		}
	}
	/**
	 * Removal also goes by class name, so it removes whichever instance of that class was
	 * registered, even if a different instance is passed.
	 */
	public void reMoveTtsAudioListener(OnTtsAudioListener audioListener){
		if(audioListener!=null){
			if(ttsAudioListenerList.containsKey(audioListener.getClass().getName()))
				ttsAudioListenerList.remove(audioListener.getClass().getName());
		}
	}
	public void reMoveTtsAudioListener(){
		ttsAudioListenerList.clear();
	}
	
	/**
	 * @param ttsData 待播放数据
	 */
	public boolean playTts(TtsData ttsData){
		return startTTSAudio(ttsData, true);
	}
	
	/**
	 * Splits the text into clauses and puts them all into one new batch. Text that yields no
	 * clause returns false without queuing anything. It throws if Initialization was never called.
	 */
	public boolean playTts(String text){
		if(mContext==null)
			 throw new IllegalStateException("Context null");
		boolean rtnCode = false ;
		List<String> data = praseTextList(text);		
		if(data.size()!=0){
			TtsData ttsData=new TtsData(mContext.getPackageName(),true);
			for(String vText:data)
			{
				ttsData.addData(0, vText);
			}
			return startTTSAudio(ttsData,true);
		}
		return rtnCode;
	}
	/**
	 * ttsPlayFlag is overwritten on every call, even when the engine is missing, and the worker
	 * reads it per item, so the latest request's mode applies. Trace: with an empty map the batch
	 * gets key 0, the size becomes 1 and the thread starts. A second call during that run gets key
	 * 1, the size becomes 2, and it is left to the running loop.
	 */
	private boolean startTTSAudio(TtsData ttsData,boolean audioPlay){
        boolean rtnCode = true;
        ttsPlayFlag=audioPlay;
		if(!Tts.JniIsCreated()){
			LogPrint.d(TAG,"TTS 资源未初始化");
            rtnCode = false ;
        }else {
				boolean running;
				synchronized (ttsDataList) {
				int count=ttsDataList.size();
			    ttsDataList.put(count, ttsData);
			    running = ttsDataList.size()>1;
				}
			    if(running){
			    	LogPrint.d(TAG,"DATA:"+ttsDataList.size());
			    }else{
			    	startTtsThread();
			    }						
        }		
		return rtnCode;
	}
	/**
	 * 文本转音频文件
	 * @param ttsData
	 * @return
	 */
	public boolean startTextToAudio(TtsData ttsData){
		return startTTSAudio(ttsData,false);
	}
	
	/**
	 * True for playback and false for text-to-file conversion.
	 */
	public boolean getAudioFormat(){
		return ttsPlayFlag;
	}
	
	/**
	 * 文本分句
	 * 
	 * @param _content
	 * @return
	 */
	public List<String> praseTextList(String _content) {
		// Takes the shortest clause up to a run of separators, a full stop not between digits, or
		// the end of the text. Group 1 excludes the separators. "Hi, 3.5 ok." gives "Hi" and " 3.5
		// ok", and empty text gives an empty list.
		String reg = "(.+?)(?:[\\,\\?!;\\r\\n，：\\:。？！；]|(?<!\\d)\\.(?!\\d)|$)+";
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(_content);
		List<String> complexList = new ArrayList<String>();
		while (matcher.find()) {
			String text = matcher.group(1);
			complexList.add(text);
		}
		return complexList;
	}
	/**
	 * A single thread means two runs never overlap. A new executor is created after exitTtsThread
	 * shuts the old one down.
	 */
	private void startTtsThread(){
		if(LIMITED_TASK_EXECUTOR == null)
			LIMITED_TASK_EXECUTOR = Executors.newSingleThreadExecutor();
		LIMITED_TASK_EXECUTOR.submit(mTtsThreadRunnable);
	}
	
	/**
	 * Only the three playing flags count here. A worker thread that is running between items is
	 * not treated as busy.
	 */
	public boolean isAudioFree(){
       return  !(isTtsPlaying || isMediaPlaying || isPcmPlaying );
	}
	
	/**
	 * Codes used in this class: 0 when an item starts, 2 when it finishes, 3 when it is stopped or
	 * a media error occurs, 5 at the end of a playback run, 6 and 7 around speech in file mode,
	 * and 8 when the file is ready.
	 */
	private void CallBackAudio(int msgId, int wParam, String flag){
		if(ttsAudioListenerList.size()!=0){
			 for (OnTtsAudioListener listener : ttsAudioListenerList.values()) {
 		           listener.TtsAudioProcess(mAudioAction,msgId, wParam, flag);
 			 }
		}
	}
	/**
	 * @return 始终为 true
	 */
	public boolean stopAudio() {
		LogPrint.d(TAG,"stopAudio:::isTtsPlaying:" + isTtsPlaying + ";isMediaPlaying:" + isMediaPlaying+ ";isPcmPlaying:" + isPcmPlaying);
		boolean rtnCodee ;
		// Does nothing when idle. It always returns true.
		if(!isAudioFree() || isTtsThreadRunning){
			speakNext =false;
			
			if(isTtsPlaying){
				speakNext =false;
				// Waits 80 ms after JniStop before releasing the track that onAudioWrite writes
				// to.
				Tts.JniStop();
				try {
			    	    		    Thread.sleep(80);
			    	    	    } catch (InterruptedException e) {
			    	    		    e.printStackTrace();
			    	    	    }
				destoryTtsAudio();
				LogPrint.d(TAG, "stopAudio tts");
				isTtsPlaying=false;
				CallBackAudio(3, 0, mTtsFlag);
			}
			if(isMediaPlaying){
				speakNext =false;
		        if(myPlayer!=null&&myPlayer.isPlaying()){
					 myPlayer.stop();
		        }
		        isMediaPlaying =false;
				LogPrint.d(TAG, "stopAudio Media");
				CallBackAudio(3, 0, mMediaFlag);
			}
			if(isPcmPlaying){
				speakNext =false;
		        isPcmPlaying=false;
				destoryPcmAudio();
				LogPrint.d(TAG, "stopAudio pcm");
				CallBackAudio(3, 0, mPcmFlag);
			}	
			// Emptying the queue makes the worker's size check end its loop at the next index.
			ttsDataList.clear();
			int count=0;
			LogPrint.d(TAG,"stop ttsThread:"+System.currentTimeMillis());
			exitTtsThread();
			LogPrint.d(TAG,"stop ttsThread over." + count);
			LogPrint.d(TAG,"ttsDataList size:" + ttsDataList.size()+ isTtsThreadRunning);								
		}
		rtnCodee= true;
		
		return rtnCodee;		
	}	
	/**
	 * Does something only if the runnable has started and not yet returned. It waits 30 ms, then
	 * polls every 40 ms. The check count++ > 10 breaks on the 12th poll, about 510 ms in all. If
	 * the flag is still above 0 after that, the executor is shut down and dropped. shutdown does
	 * not interrupt the task already running.
	 */
	private void exitTtsThread(){
		if(isNormalExitFlag>0){
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			int count=0;
			while(isTtsThreadRunning){
				try {
					Thread.sleep(40);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
				if(count++>10){
					 LogPrint.d(TAG,"stop ttsThread: 播放异常线程无法退出"+System.currentTimeMillis());
					 break;
				}
			}
			if(LIMITED_TASK_EXECUTOR!=null&&isNormalExitFlag>0){
				LogPrint.d(TAG,"force-stop TtsThread " + isNormalExitFlag);
				LIMITED_TASK_EXECUTOR.shutdown();
				LIMITED_TASK_EXECUTOR = null;	
				isNormalExitFlag=-1;
				isTtsThreadRunning =false;
			}	
		}
		else
			LogPrint.d(TAG,"ttsThread: 线程正常退出");
	}	
	private void ParamReset(){
		mAddRecordFlag=false;
		mRecordFlag="";
	}
	/**
	 * Returns the last index above 0 whose format is 4, or 0 if there is none, and ttsPlayProcess
	 * starts there. Formats [0,4,0,4,0] give 3, and index 0 is never examined.
	 */
	private int getAppendPostion(TtsData data){
		int offset = 0;
		for(int i=data.size() - 1;i > 0;i--){
			if(data.getTtsFormat(i) == 4){
				offset = i;
				break;
			}
		}
		return offset;
	}
	/**
	 * An item runs only while speakNext is set, and in file mode only if its format is 0. Format 7
	 * sleeps params milliseconds, 5 plays a PCM file at the params rate, 6 plays a media file, 0
	 * speaks the text, and 2 records a flag for the end-of-run callback.
	 */
	private void ttsPlayProcess(TtsData data) {
		rLock.lock();
        try{		
        	int start = getAppendPostion(data);
	        mAudioAction = data.getAction();
	        for (int i = start; i < data.size();i++) {
				LogPrint.d(TAG, "CUR:" + data.getTtsFormat(i) + ","+ data.getFlag(i));
    			if((getAudioFormat() || data.getTtsFormat(i) == 0)&& speakNext){
	
	        		switch (data.getTtsFormat(i)) {
						case 7:
							try {
								LogPrint.d(TAG, "wait::::" + data.getParams(i));
								Thread.sleep(data.getParams(i));
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							break;
						case 5:
							LogPrint.d(TAG, "tts pcm::::" + data.getText(i));
							playPcm(data.getText(i), data.getParams(i),data.getFlag(i));							
							break;
						case 6:
							LogPrint.d(TAG, "tts media::::" + data.getText(i));
							boolean Medisuc = playMedia(data.getText(i),data.getFlag(i));
							LogPrint.d(TAG, "tts media::::" + Medisuc);
							break;
						case 0:												
							isTtsPlaying =true;		
							mTtsFlag = data.getFlag(i);
							if(getAudioFormat()){
								CallBackAudio(0,0,mTtsFlag);
							}else{
								CallBackAudio(6,0,mTtsFlag);
							}
							String text  = data.getText(i);
							playAudioPrepare();
							if(text != null){
								Tts.JniSpeak(data.getText(i));
							}
							isTtsPlaying =false;
							if(getAudioFormat()){
								CallBackAudio(2,0,mTtsFlag);
							}else{
								CallBackAudio(7,0,mTtsFlag);
							}
							break;
						case 2:
							mAddRecordFlag=true;
							mRecordFlag = data.getFlag(i);
							break;
						default:
							break;
					} 
	            }
	        }
		}
        finally {    
            // The speech track is stopped, given 300 ms, and then released. Both steps synchronize
            // on this object, as destoryTtsAudio does, so a concurrent stopAudio cannot release
            // the track in the middle of either step. Both also null-check, because either side
            // may release it first.
            if (rLock != null && rLock.isHeldByCurrentThread()) {
	        	rLock.unlock();         
	            synchronized (this) {
	            if (mAudio != null && mAudio.getState() == AudioTrack.STATE_INITIALIZED
	            		&& AudioTrack.PLAYSTATE_PLAYING == mAudio.getPlayState()){
					mAudio.stop();
	            }
	            }
	            try {
	    	    		    Thread.sleep(300);
	    	    	    } catch (InterruptedException e) {
	    	    		    e.printStackTrace();
	    	    	    }
	            synchronized (this) {
	            if(mAudio != null){
					mAudio.release();
		            mAudio = null;
	            }
	            }
	            LogPrint.d(TAG, "tts mAudio exit");
            }
        } 
	}
	
	private MediaPlayer myPlayer = null;
	/**
	 * Plays only when no speech, media or PCM is active, and returns false otherwise or if the
	 * file is missing. Any previous player is released first. After a synchronous prepare and
	 * start, it polls every 50 ms until playback ends or a listener has set myPlayer to null. It
	 * returns true when that wait ends without an exception.
	 */
	private boolean playMedia(String fileName,String flag) {
		LogPrint.d(TAG, "playMedia:::isTtsPlaying:" + isTtsPlaying+ ";isMediaPlaying:" + isMediaPlaying+"");
		File file = null;
		FileInputStream fos = null;
		boolean ret = false;
		if (!isTtsPlaying) {
             if(!(isMediaPlaying||isPcmPlaying)){
		   isMediaPlaying = true;
		   mMediaFlag = flag;
		   LogPrint.d(TAG, "try to play " + fileName);
		   try {
			   file = new File(fileName);
			   if(!file.exists()){
				   LogPrint.d(TAG, "playMedia file not exist");
				   isMediaPlaying=false;
				   return ret;
			   }
		       if(myPlayer != null){
			       myPlayer.stop();
			       myPlayer.release();
		           myPlayer = null;
		       }
			   myPlayer = new MediaPlayer();
			   myPlayer.reset();
			   fos = new FileInputStream(file);
			   myPlayer.setDataSource(fos.getFD());
			   myPlayer.prepare();
			   myPlayer.setOnCompletionListener(mediaCompletion);
		       myPlayer.setOnErrorListener(errorListener);
			   myPlayer.start();			   
			   CallBackAudio(0,0,flag);
			   Thread.sleep(100);
			   while (true) {
					if(null == myPlayer){
						break;
					}
					if (!myPlayer.isPlaying()) {
						LogPrint.d(TAG,"play media exit!");
						myPlayer.release();
				        myPlayer = null;
				        break;
					}else{
					    Thread.sleep(50);
					}
				}
			   ret = true; 
			   isMediaPlaying = false;
		   } catch (IOException e) {
			   e.printStackTrace();
			   isMediaPlaying= false;
		   } catch (NullPointerException e) {
			   e.printStackTrace();
			   isMediaPlaying = false;
		   } catch (IllegalStateException e) {
		    isMediaPlaying = false;
		} catch (InterruptedException e) {
			e.printStackTrace();
			isMediaPlaying = false;
		}finally{
			isMediaPlaying = false;
			   if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			   }
		}
             }
           }
    			return ret;
		}
	
	/**
	 * Releases the player and reports code 2. The polling loop in playMedia then sees null and
	 * stops waiting.
	 */
	private OnCompletionListener mediaCompletion = new OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
         mp.release();
         myPlayer = null;
         isMediaPlaying = false;
         CallBackAudio(2,0,mMediaFlag); 
        }
	};
	private String _mPcmDirectory = "";
	/**
	 * Static, so only one PCM output file is open at a time.
	 */
	private static FileOutputStream fos = null;
	private static String _PCM_NAME = "";
	/**
	 * A non-empty path enables appendBufferToPCM. Missing directories are created without checking
	 * the mkdirs result.
	 */
	public boolean setAudioPath(String path)
	{
		File file = new File(path);
		if(!file.exists())
		{
			if(file.isDirectory())
			{
				return false;
			}else
			{
				file.mkdirs();
			}
		}
		_mPcmDirectory = path;
		return true;
	}
	
	/**
	 * Bytes written to the current PCM file. It is reset when a new file is opened and read for
	 * audiolen.
	 */
	private static int buffer_text_len = 0;
	/**
	 * The first call after a close opens a new file named with the current milliseconds. Each call
	 * appends len bytes and flushes. With no directory set, the call does nothing.
	 */
	public void appendBufferToPCM(byte[] buffer,int len)
	{
		try {
			if(!TextUtils.isEmpty(_mPcmDirectory))
			{
				if(fos == null)
				{
					String name = String.valueOf(System.currentTimeMillis());
					File file = new File(_mPcmDirectory);
					if(!file.exists())
						file.mkdirs();
					if(!_mPcmDirectory.endsWith("/"))
						_PCM_NAME = _mPcmDirectory + "/" + name + ".pcm";
					else	
						_PCM_NAME = _mPcmDirectory + name + ".pcm";
					fos = new FileOutputStream(_PCM_NAME);
					buffer_text_len = 0;
				}
				fos.write(buffer,0,len);
				fos.flush();
				buffer_text_len +=len;
			}
		} catch (FileNotFoundException e) {
			 e.printStackTrace();
		} catch (IOException e){
			e.printStackTrace();
		}		
	}
	/**
	 * Converts the whole array but writes only the first len samples. len 100 writes 200 bytes.
	 */
	public void appendBufferToPCM(short[] buffer,int len)
	{
		try {
			if(!TextUtils.isEmpty(_mPcmDirectory))
			{
				if(fos == null)
				{
					String name = String.valueOf(System.currentTimeMillis());
					File file = new File(_mPcmDirectory);
					if(!file.exists())
						file.mkdirs();
					if(!_mPcmDirectory.endsWith("/"))
						_PCM_NAME = _mPcmDirectory + "/" + name + ".pcm";
					else	
						_PCM_NAME = _mPcmDirectory + name + ".pcm";
					fos = new FileOutputStream(_PCM_NAME);
					buffer_text_len = 0;
				}
				byte[] buff = Shorts2Bytes(buffer);
				fos.write(buff,0,len * 2);
				fos.flush();
				buffer_text_len +=len * 2;
			}
		} catch (FileNotFoundException e) {
			 e.printStackTrace();
		} catch (IOException e){
			e.printStackTrace();
		}
	}
	
	 /**
	  * Each sample becomes two bytes, low byte first. 0x1234 becomes 0x34, 0x12.
	  */
	 public byte[] Shorts2Bytes( short[] s) { 
		    final int bLength = 2; 
		    byte[] buf = new byte[s.length * bLength]; 
		    for (int iLoop = 0; iLoop < s.length; iLoop++) { 
		      byte[] temp = getByteArray(s[iLoop]);
		      for (int jLoop=0;jLoop < bLength;jLoop++){
		    	  buf[(iLoop * bLength) + jLoop] = temp[jLoop];
		      }
		    }  
		    return buf; 
   }
	 /**
	  * ByteBuffer writes big-endian by default, so reversing the two bytes yields little-endian
	  * order.
	  */
	 public  byte[] getByteArray(short array) {
			ByteBuffer buf = ByteBuffer.allocate(2);
			buf.putShort(array);
			return reverse(buf.array());
		}
		private  byte[] reverse(byte[] data) {
			int len = data.length;
			byte[] array = new byte[len];
			System.arraycopy(data, 0, array, 0, len);
			for (int i = 0; i < len / 2; i++) {
				byte temp = array[i];
				array[i] = array[len - 1 - i];
				array[len - 1 - i] = temp;
			}
			return array;
		}
	
	/**
	 * Closes the stream, converts the .pcm file to a .wav file at PCM_SampleRate, then deletes the
	 * .pcm file. _PCM_NAME is reassigned inside the argument list, so getPcmName afterwards
	 * returns the .wav path, while delete keeps the old one. fos is nulled in all cases so the
	 * next append opens a fresh file. It returns false if no file was open.
	 */
	private boolean closePcmFile() {
		boolean ret = false;
		System.out.println("fos:" + (fos != null ? fos.toString() : "null"));
		if (fos != null) {
			try {
				fos.flush();
				fos.close();
				String delete = _PCM_NAME;
				System.out.println("delete:" + _PCM_NAME);
				AudioTool.copyWaveFile(_PCM_NAME,
						PCM_SampleRate ,_PCM_NAME = _PCM_NAME
								.replace(".pcm", ".wav"));
				ret = true;
				new File(delete ).delete();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				fos = null;
			}
		}
		return ret;
	}
	public String getPcmName()
	{
		return _PCM_NAME ;
	}
	
	private AudioTrack pcmAudioTrack;
	/**
	 * Runs only when nothing else is playing. It reads the whole file into memory, then writes
	 * chunks of at most twice the minimum buffer. With a 2048-byte minimum, a 10000-byte file goes
	 * out as 4096, 4096 and 1808 bytes. The loop ends at the end of the data, on a write error, or
	 * when stopAudio clears isPcmPlaying.
	 */
	private boolean playPcm(String fileName,int sampleRate,String flag) {
		LogPrint.d(TAG, "try to play pcm:::" + fileName);
		boolean ret = false;
		File pcmFile = null;
		LogPrint.d(TAG, "playMedia:::isTtsPlaying:" + isTtsPlaying + ";isMediaPlaying:" + isMediaPlaying);
      if(!isTtsPlaying && !(isMediaPlaying||isPcmPlaying)){
		pcmFile = new File(fileName);
		if(!pcmFile.exists()){
			LogPrint.d(TAG, "playPcm file not exist");
			return ret;
		}
    	int mMinBufSize = AudioTrack.getMinBufferSize(sampleRate,
    			AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
    	if (pcmAudioTrack == null) {    	
    		pcmAudioTrack = new AudioTrack(mStreamType, sampleRate,
    				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
    				mMinBufSize * 2, AudioTrack.MODE_STREAM);
    	}
    	
		FileInputStream fis;
		ByteArrayOutputStream out;
		try {
			fis = new FileInputStream(pcmFile);
			out = new ByteArrayOutputStream(1024);
			byte b[] = new byte[1024];
			int n;
			while ((n = fis.read(b)) != -1) {
             	out.write(b, 0, n);
			}
			fis.close();
			out.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return ret;
		} catch (IOException e1) {
			e1.printStackTrace();
			return ret;
		}
		isPcmPlaying = true;
		mPcmFlag = flag;
		CallBackAudio(0,0,flag);
		byte b[] = out.toByteArray();
    	int mPlayLength = b.length;
    	int mPlayOffset = 0;
    	if (pcmAudioTrack!=null) {
    		try {
    			LogPrint.d(TAG,"pcm play");
    			pcmAudioTrack.play();
    			while (isPcmPlaying) {
    				if (pcmAudioTrack != null && b != null) {
    					int writeSize = mPlayLength - mPlayOffset > mMinBufSize * 2 ? mMinBufSize * 2
    							: mPlayLength - mPlayOffset;
    					try {
    						int code = pcmAudioTrack.write(b,mPlayOffset,writeSize);
    						mPlayOffset += code;

    						if (AudioTrack.ERROR == code || code == AudioTrack.ERROR_BAD_VALUE || code == AudioTrack.ERROR_INVALID_OPERATION) {
    							LogPrint.d(TAG,"pcm write erro! code=" + code);
    							break;
    						}
    					} catch (IllegalStateException e) {
    						e.printStackTrace();
    						break;
    					}
    				}
    				if (pcmAudioTrack == null || b == null||mPlayOffset >= b.length) {
    					LogPrint.d(TAG,"pcm be stop");
    					break;
    				}
    			}

    			LogPrint.d(TAG,"pcm play over");
    			// Waits 400 ms after the last write before the track is stopped and released.
    			Thread.sleep(400);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}finally{
    			destoryPcmAudio();
    		}
    		isPcmPlaying = false;
    		CallBackAudio(2,0,flag);
    		ret =true;
    	}
	 } 
	    return ret ;
	}
	
	/**
	 * Shares this object's monitor with the stop and release blocks in ttsPlayProcess.
	 */
	private synchronized void destoryTtsAudio(){
        if (mAudio != null) {
            if (mAudio.getState() == AudioTrack.STATE_INITIALIZED
                    || AudioTrack.PLAYSTATE_PLAYING == mAudio.getPlayState()) {
                try {
                	LogPrint.d(TAG, "stop audiotrack");
                    mAudio.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } 
            }

			mAudio.release();
    		mAudio = null;
        }	
	   }
	
	  /**
	   * stop can throw if the track never started. The exception is caught so that release still
	   * runs, and the field is nulled so the next playPcm builds a new track.
	   */
	  private void destoryPcmAudio(){
	    	   if(pcmAudioTrack != null)
	    	   {
	    		   try{
	    			   pcmAudioTrack.stop();
	    		   }catch (IllegalStateException e) {
	   					e.printStackTrace();
	    		   }	    			   
					pcmAudioTrack.release();
	    		   	pcmAudioTrack = null;
		    	}
	   }
	  
		/**
		 * Releases the failed player and reports code 3.
		 */
		private OnErrorListener errorListener = new OnErrorListener() {
	        @Override
	        public boolean onError(MediaPlayer mp, int what, int extra) {
	        	mp.release();
				myPlayer = null;
				isMediaPlaying = false;
				CallBackAudio(3,0,mMediaFlag);
	            return false;
	        }
		};
		/**
		 * 将raw中文件写入SDCard
		 * @param context
		 * @param rawId	
		 * @return true 成功,false 失败
		 */
		public boolean CopyResourceToSdcard(Context context,int rawId,String pathName){
			// An existing file at pathName is left untouched and the method returns true. Only a
			// missing file is copied.
			boolean rtnCode = true;
			if(context==null)
	            throw new IllegalStateException("Context null");
			File file = new File(pathName);
			// The parent directory is taken from the absolute path.
			File parentFile = file.getAbsoluteFile().getParentFile();
			// The mkdirs result is ignored. A failure surfaces as FileNotFoundException and a
			// false return.
			parentFile.mkdirs();
			FileOutputStream fos = null;
			InputStream in = null;			
			String strSrcFileName = pathName;	
			boolean bFileFva = IsFileExit(strSrcFileName);
			if (!bFileFva)
			{
				try {					
					fos = new FileOutputStream(strSrcFileName);
					in = context.getResources().openRawResource(rawId);
					byte[] data = new byte[2048];
					int n;
					while ((n = in.read(data)) != -1) {
						fos.write(data, 0, n);
					}
					fos.flush();
				} catch (FileNotFoundException e) {
					rtnCode =false;
					e.printStackTrace();
				} catch (IOException e) {
					rtnCode =false;
					e.printStackTrace();
				}finally{
					if(fos!=null)
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					if(in!=null)
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
					
			}					
			return rtnCode;
		
		}
		/**
		 * Plain existence check used before creating the engine and before copying resources.
		 */
		public boolean IsFileExit(String strFilePath)
		{
			File f = new File(strFilePath);
			return  f.exists();
		}
}
