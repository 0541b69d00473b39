/*
 * Application-wide singleton that ties together app startup, an in-memory album cache, a Volley
 * request queue, activity bookkeeping and the handling of Bluetooth RFCOMM connect and notify
 * callbacks. onCreate must run first. It stores the context that most other methods read, and
 * registers this object as the RFCOMM notify listener, as an RFCOMM connect listener and as an
 * event observer for home counts. It also queues background work that fills the album cache and
 * refreshes the user level. Later, connect callbacks and notify codes drive dialogs,
 * notifications, device switching through changeDevice and a retried login report that is posted
 * at most once per REPORT_TIME.
 */
package com.tencent.qrobotmini.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.qr.client.QRResult;
import com.garbelia.audio.tts.TtsAudioManager;
import com.garbelia.bluetooth.rfcomm.RfCommBase;
import com.garbelia.bluetooth.rfcomm.RfCommManager;
import com.garbelia.minifamily.connected.RfUser;
import com.garbelia.minifamily.connected.UploadMessage;
import com.garbelia.minifamily.connected.WebServerManager;
import com.garbelia.minifamily.utils.RawScriptsUtils;
import com.garbelia.minifamily.utils.RobotLevelManager;
import com.tencent.qrobotmini.activity.EditNameActivity;
import com.tencent.qrobotmini.activity.HomeActivity;
import com.tencent.qrobotmini.activity.MiniConnectActivity;
import com.tencent.qrobotmini.activity.MiniDialogActivity;
import com.tencent.qrobotmini.activity.MiniPairedActivity;
import com.tencent.qrobotmini.adapter.AlbumListAdapter;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.AlbumEntity;
import com.tencent.qrobotmini.data.DBHelper;
import com.tencent.qrobotmini.data.GrowthRecord;
import com.tencent.qrobotmini.data.db.AlbumColumn;
import com.tencent.qrobotmini.data.db.GeneralColumn;
import com.tencent.qrobotmini.download.common.DownloadManager;
import com.tencent.qrobotmini.fragment.ListenFragment;
import com.tencent.qrobotmini.media.PlayManager;
import com.tencent.qrobotmini.utils.DialogUtil;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.NotificationUtil;
import com.tencent.qrobotmini.utils.SharePrefUtils;
import com.tencent.qrobotmini.utils.ToastUtil;
import com.tencent.qrobotmini.utils.event.Event;
import com.tencent.qrobotmini.utils.event.EventCenter;
import com.tencent.qrobotmini.utils.event.EventObserver;
import com.tencent.qrobotmini.utils.event.EventSource;
import com.tencent.qrobotmini.utils.net.NetworkUtil;
import com.tencent.qrobotmini.utils.net.ResourceLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseApplication implements IBaseApplication, EventObserver, RfCommBase.NotifyListener {

	/**
	 * Also used as the default Volley request tag, so cancelPendingRequests(TAG) cancels every
	 * request added without its own tag.
	 */
	private static final String TAG="BaseApplication";

	/**
	 * 移动网络播放警告
	 */
	public static final String WARN_MOBILE_NET = "warn_play_cellular_data";
	/**
	 * 仅在Wifi下自动下载
	 */
	public static final String DOWNLOAD_ONLY_WIFI = "download_only_wifi";
	// ----------------------user config start--
	
    public static final int Level_Step = 1;
    /**
     * Starts at Level_Step (1) until the background task in getLevel overwrites it.
     */
    public static int sLevel = Level_Step;//1[base]
    
    /**
     * Every assignment of sLevel in this class also sets sMaxLevels to sLevel+1, for example level
     * 3 gives 4.
     */
    public static int sMaxLevels = sLevel+1; //controls the levels not out of range
	/**
	 * Created on the first getInstance call; the private constructor keeps other classes from
	 * making more.
	 */
	private static BaseApplication instance = null;
	
	/**level state **/	
	public static boolean sUpdate = false;
	
	/**home navgation update alarm count**/
	public static int[] sHomeCount = new int[4];//cache for 4 fragments
		
	/**
	 * Preference keys are this prefix plus the album name, e.g. name "Songs" gives
	 * "shared_key_Songs".
	 */
	public static String SHARED_KEY="shared_key_";
	
	//report use exp interval(1000*3600*24)
	public static long REPORT_TIME = 24*3600*1000L;

	/**
	 * Persists the flag first, then refreshes the album adapter and the listen fragment's red
	 * point; both UI hooks are null-checked, so this also works before those screens exist.
	 */
	public static void setShared(String name,boolean shared){
		Log.w(TAG, "shared->name:"+name+",shared:"+shared);
		String key=SHARED_KEY+name;
		SharePrefUtils.save(key, shared);
		
		if(AlbumListAdapter.mAdapter!=null)
			AlbumListAdapter.refreshSharedStatus();
		
		//set has add a album to the robot 
		ListenFragment listen=ListenFragment.getInstance();
		if(listen!=null)
			listen.setShowRedPoint();
	}
	
	/**
	 * Reads the same prefixed key that setShared writes, and returns whatever SharePrefUtils.load
	 * yields for it.
	 */
	public static boolean getShared(String name){
		String key=SHARED_KEY+name;
		return SharePrefUtils.load(key);
	}

	/**
	 * Set in onCreate; preferences, dialogs, notifications and the request queue all read it, so
	 * onCreate must come first.
	 */
	private Context appContext;
	/**
	 * Created lazily by getRequestQueue.
	 */
	private RequestQueue mRequestQueue;
	private WorkerJob mWorkerJob;

	// ----------------------user config end---
	public RfUser user = new RfUser();
	/**
	 * Receives connect-failure info and offline data from onEventNotify.
	 */
	private UploadMessage _uploadMessage=new UploadMessage();
	public static BaseApplication getInstance() {
        if (instance == null) {
            instance = new BaseApplication();
        }
        return instance;
    }
	
	private BaseApplication() {
    }
	
	/**
	 * The audio manager is fetched before anything else because the login runnable later reads it.
	 * RFCOMM is initialised before its listeners are set in initializeBluetoothEvent.
	 */
	public void onCreate(Context context){
		appContext=context;
		
		mAudioManager = (AudioManager)appContext.getSystemService(Context.AUDIO_SERVICE);
		RfCommManager.getInstance().Initialization(appContext);
		initializeBluetoothEvent();
		EventCenter.instance.addObserver(this, "homecount", new int[]{0,1,2,3});
		
	   // Runs one second later on the sub thread; until then sAlbums may be null and the getters
	   // fall back to loadResources.
	   ThreadManager.getSubThreadHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Assigns sAlbums directly, so nameAlbums and mUpcAlbums are not filled here;
					// only initializeAlbums fills them.
					sAlbums= AlbumColumn.getInstance().queryAll();

					//检查听歌识曲缓存文件信息
					PlayManager.getInstance().checkCacheInfo();
 
				}
			}, 1000);
	   
		DownloadManager.getInstance().checkFileAndDelete();//检查文件加载内容

		DBHelper.getInstance(appContext);//打开db链接
		 
		// TTS setup runs on the file thread, and any Throwable is caught and printed so it cannot
		// stop startup.
		ThreadManager.getFileThreadHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					TtsAudioManager.getInstance().Initialization(appContext, R.raw.resource);
				} catch (Throwable e) {
					
					e.printStackTrace();
				} 
			} 
		});

		RawScriptsUtils.copyWebQQSoundToSDCard(context);
		
		//get levels
		getLevel();	
	}
	
	public RfUser getRfUser(){
		return user;
	}

	/**
	 * Works in two phases on the file thread: the stored level is applied at once, then the
	 * server's growth data may replace it.
	 */
	private void getLevel(){

		ThreadManager.getFileThreadHandler().post(new Runnable() {

			@Override
			public void run() {

				
				int level=SharePrefUtils.loadInt("user_level");

				// A missing or non-positive stored value falls back to level 1; a stored 3 gives
				// sLevel 3 and sMaxLevels 4.
				if(level<=0){
                    BaseApplication.sLevel=1;
                    BaseApplication.sMaxLevels=BaseApplication.sLevel+1;
                }else{
                    BaseApplication.sLevel=level;
                    BaseApplication.sMaxLevels=BaseApplication.sLevel+1;
                }
				
				
				// the fetch below sets sLevel to the server's level, so the cached one is kept here
				int cached = BaseApplication.sLevel;
				try {
					//不等待上传用户数据，先用缓存一次，在更新
					GrowthRecord result=ResourceLoader.getInstance().fetchGrowthData();
					if(result.level>0){
					    // sUpdate is raised only for a rise of exactly one level: cached 2 and
					    // server 3 sets it, while server 4 still updates sLevel but leaves sUpdate
					    // alone.
					    if(result.level>cached&&result.level-cached==1){
					    	BaseApplication.sUpdate=true;
					    } 
					    BaseApplication.sLevel=result.level;
                        BaseApplication.sMaxLevels=BaseApplication.sLevel+1;
                    }
				} catch (ResourceLoader.NetworkException e) {
					e.printStackTrace();
				}
				
			}
		});
		
	}
    /**
     * Obtained in onCreate; the login runnable uses it to check Bluetooth SCO support.
     */
    private AudioManager mAudioManager;
 

	/**
	 * Builds three indexes from one list: by id, by name, and by upc. Later albums with the same
	 * id or name replace earlier ones. Albums that share a upc collect in one list.
	 */
	public void initializeAlbums(List<AlbumEntity> list) {
		if (sAlbums == null) {
			sAlbums = new ConcurrentHashMap<Integer, AlbumEntity>();
		}
		if(nameAlbums==null){
            nameAlbums=new ConcurrentHashMap<String,AlbumEntity>();
        }
		if(mUpcAlbums==null){
		    mUpcAlbums=new ConcurrentHashMap<String,List<AlbumEntity>>();
        }
		
		sAlbums.clear();
		
		for(AlbumEntity albumEntity : list){
			sAlbums.put(albumEntity.albumId, albumEntity);
			nameAlbums.put(albumEntity.name, albumEntity);
			
			String upc=albumEntity.upc;
			List<AlbumEntity> mentity=mUpcAlbums.get(upc);
			if(mentity==null){
				// A copy-on-write list lets callers iterate a list returned by getUpcForAlbums
				// while a later load appends to it.
				mentity=new CopyOnWriteArrayList<AlbumEntity>();
				mUpcAlbums.put(upc, mentity);
			}
			mentity.add(albumEntity); 
		}
	}

	/**
	 * Loads from the database when the map is absent or the id is missing, then looks up again.
	 * Returns null if the album still isn't found. Each miss costs a full query.
	 */
	public AlbumEntity getAlbum(int albumId) {
		if (sAlbums == null) {
			loadResources();
		}
		if (sAlbums != null) {
			AlbumEntity entity = sAlbums.get(albumId);
			if (entity == null) {
 				loadResources();
			}
			return sAlbums.get(albumId);
		}

		return null;
	}

	/**
	 * Returns a new list holding the current values, which is empty when nothing could be loaded.
	 */
	public List<AlbumEntity> getAllAlbums() {
		List<AlbumEntity> albums = new CopyOnWriteArrayList<AlbumEntity>();
		if (sAlbums == null) {
			loadResources();
		}
		if (sAlbums != null) {
			albums.addAll(sAlbums.values());
		}
		return albums;
	}
	
	/**
	 * Unlike the other getters, this does not load on demand; it expects initializeAlbums to have
	 * run and yields null for an unknown upc.
	 */
	public List<AlbumEntity> getUpcForAlbums(String upc){
		return mUpcAlbums.get(upc);
	}

	/**
	 * A null or empty query result leaves the existing maps unchanged.
	 */
	private void loadResources() {
		List<AlbumEntity> list = AlbumColumn.getInstance().query(null, null,null);
		if (list != null && list.size() > 0) {
			BaseApplication.getInstance().initializeAlbums(list);
		}
	}
	
	/**
     * 专辑名字与专辑的关联表
     */
    private Map<String, AlbumEntity> nameAlbums;
    
    /**
     * Maps a upc to all albums carrying it.
     */
    private Map<String,List<AlbumEntity>> mUpcAlbums;
   
    /**
     * Maps an album id to its album; also replaced wholesale by the startup task in onCreate.
     */
    private Map<Integer, AlbumEntity> sAlbums;
    
    /**
     * Same on-demand loading pattern as getAlbum, keyed by album name.
     */
    public AlbumEntity getNameForAlbum(String name) {
        if (nameAlbums == null) {
            loadResources();
        }
        if (nameAlbums != null) {
            AlbumEntity entity = nameAlbums.get(name);
            if (entity == null) {
                loadResources();
            }
            return nameAlbums.get(name);
        }

        return null;
    }

	@Override
	public Context getContext() {
		return appContext;
	}
	 
	
	/**
	 * Always reports foreground; the lifecycle and USB hooks below do nothing.
	 */
	@Override
	public boolean isBackground() {
		return false;
	}

	@Override
	public void onEnterForeground() {

	}

	@Override
	public void onEnterBackground() {

	}

	@Override
	public void onUSBConnected() {


	}

	@Override
	public void onUSBDisconnected() {

	}

	/**
	 * True only when the warning setting (default true) is on and the current network is mobile.
	 */
	public boolean isWarnOnMobileNet(){
		return SharePrefUtils.load(appContext, WARN_MOBILE_NET, true) && NetworkUtil.isMobileNetWork(appContext);
	}
	 
	/**
	 * The OK handler stores true before forwarding to onOkListener, so the warning stays enabled.
	 * The cancel listener is passed through unchanged.
	 */
	public void showMobileNetWarnDialog(Context context, 
			final DialogInterface.OnClickListener onOkListener, DialogInterface.OnClickListener onCancelListener) {
		DialogUtil.showMessageDialog(context, R.string.mobile_net_warning, 
				R.string.mobile_net_warning_message, 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharePrefUtils.save(appContext, WARN_MOBILE_NET, true);
						if(onOkListener!=null)
							onOkListener.onClick(dialog, which);
					}
				},onCancelListener);
	}
	  
	/**
	 * Created lazily on first use.
	 */
	public WorkerJob getWorkerJob(){
	    if(mWorkerJob==null)
	        mWorkerJob=new WorkerJob();
	    return mWorkerJob;
	}
	
	public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(appContext);
        }

        return mRequestQueue;
    }

    /**
     * TextUtils.isEmpty treats null as empty, so a null or "" tag falls back to TAG.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

        VolleyLog.d("Adding request to queue: %s", req.getUrl());

        getRequestQueue().add(req);
    }
	
    /**
     * Always tags with TAG, so all such requests can be cancelled together.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);

        getRequestQueue().add(req);
    }

    /**
     * Does nothing if the queue was never created, rather than creating one just to cancel.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
 
	/**
	 * Defaults to true when the setting was never saved.
	 */
	public boolean isOnlyAutoDownloadOnWifi(){
		return SharePrefUtils.load(appContext, DOWNLOAD_ONLY_WIFI, true);
	}
	
	// ---------------------------------bluetooth
  	private void initializeBluetoothEvent() {
  		// Notify callbacks come to onEventNotify; connect results go to the anonymous listener
  		// below.
  		RfCommManager.getInstance().setOnNotifyListener(this);
  		RfCommManager.getInstance().setOnConnectListener(new RfCommBase.RfCommConnectListener() {
  			@Override
  			public void onConnectSucess(int times, String address) { 
  				/**
  				 * NOTE: we detect the robot id after connect is sucess.
  				 */
  				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {

						// The robot ID is requested 300 ms after the link is up, and its answer is
						// handled in onEventNotify.
						RfCommManager.getInstance().onRequestRobotID();
					}
				}, 300);
  				//while is foreground
				if(isAppOnForeground())
  				if(RfCommManager.getInstance().getConnectMode()==0)
  					showConnectingView();
  			}

			@Override
			public void onConnectFailed(int msgId, int times, String message) {/** connect failed and stop **/

				// Closes whatever activity was registered under the key "dialog".
				finishActivity("dialog");

				//while is foreground
				if(isAppOnForeground()){
					/**
					 * 命令设备断开连接
					 */
					EventCenter.instance.post(new EventSource("bluetooth"), 1);

					//push notify to ui,disconnect with the device
					Intent i = new Intent(appContext,HomeActivity.class);
					i.putExtra("connect", "unconnect");
					i.putExtra("tips", appContext.getString(R.string.disconnect_to_reconnect));
					NotificationUtil.sendNotification(appContext.getString(R.string.disconnect_to_miniq), i);
				} 
			}
  		});
  	}
  	    
	/**
	 * Compares the package of the top activity in the most recent task with this app's package; an
	 * empty task list gives false.
	 */
	@SuppressWarnings("deprecation")
	public boolean isAppOnForeground() {
		Context mParent=getInstance().getContext();
		ActivityManager mActivityManager=(ActivityManager) mParent.getSystemService(Context.ACTIVITY_SERVICE);
    	// Returns the most recent running task
	    List<ActivityManager.RunningTaskInfo> tasksInfo = mActivityManager.getRunningTasks(1);
	    String mPackageName = mParent.getPackageName();
	    if (tasksInfo.size() > 0) {
        // The first in the list of RunningTasks is always the foreground task.
	    	if (mPackageName.equals(tasksInfo.get(0).topActivity.getPackageName()))
	    		return true;
	    }
	    return false;
	}

	@Override
	public void onEventMainThread(Event event) {

	}

	//post to calulate thread
	@Override
	public void onEventPostThread(Event event) {
		
		// Adds the bundle's update_count (default 0) to slot event.what. That value indexes a
		// four-slot array, so it must be 0 to 3, matching the ids registered in onCreate. Slot 2
		// is capped at 30: 25 plus 10 gives 35, stored as 30.
		LogUtility.d(TAG, "onEventPostThread event = "+event.source.getName());

		Bundle data=(Bundle) event.params;
		int count=data.getInt("update_count", 0);
		
		
		int what=(int) event.what;
		sHomeCount[what]+=count;
		if(sHomeCount[2]>30)
		    sHomeCount[2]=30;
	}

	//background work thread
	@Override
	public void onEventBackgroundThread(Event event) {

	}
	
	//key indicate the activity
	public Map<String, Activity> activityStack=new HashMap<String, Activity>();
	
	/**
	 * A second activity under the same key replaces the first in the map.
	 */
	public void addActivity(String key,Activity activity){
		activityStack.put(key,activity);
	}
	/**
	 * values().remove drops only the first mapping found with this activity.
	 */
	public void removeActivity(Activity activity){
		if(activityStack.containsValue(activity)){
			activityStack.values().remove(activity);
		}
	}
	
	/**
	 * Any exception from finish is swallowed.
	 */
	public void finishActivity(String key){
		try {
			if(activityStack.containsKey(key)){
				activityStack.get(key).finish();
			}
		} catch (Exception e) {}
	}
	
	/**
	 * If one finish throws, the remaining activities and the clear are skipped, because the catch
	 * covers the whole loop.
	 */
	public void finishAllActivity(){
		try {
			Iterator iter = activityStack.keySet().iterator();
			while (iter.hasNext()) {
				Object key = iter.next(); 
				activityStack.get(key).finish();
			} 
			activityStack.clear();
		} catch (Exception e) {
			
		} 
	}
	
	/**
	 * Returns null when the task lookup throws, for example on an empty task list.
	 */
	public String getTopActivity(){
        ActivityManager systemService = (ActivityManager) getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        String className = null;
        try {
            ComponentName cn = systemService.getRunningTasks(1).get(0).topActivity;
            className = cn.getClassName();
        } catch (Exception e) {
            e.printStackTrace();
        } 
        return className; 
	}

	/**
	 * Returns early when one of the three connection activities is already on top, so dialogs
	 * don't stack. FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a non-activity
	 * context.
	 */
	public void showConnectingView(){
	    /*
	     * show the frontest activity is not a dialog
	     */
	    String activityname=getTopActivity();
	    if(MiniDialogActivity.class.getName().equals(activityname)||MiniPairedActivity.class.getName().equals(activityname)
	            ||MiniConnectActivity.class.getName().equals(activityname))
	        return;
	    
        Context context = getInstance().getContext();
        Intent intents = new Intent(context, MiniDialogActivity.class);
        intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intents.putExtra("from", "process");
        context.startActivity(intents);
    }
	
	/**
	 * The extra "event" 1 marks this dialog as the restart prompt; the Bluetooth-off dialog in
	 * onEventNotify uses 2.
	 */
	public void showReConnectView(){
        Context context = getInstance().getContext();
        Intent intent = new Intent(context, MiniDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("tip", context.getString(R.string.connect_miniq_noinfoback));
        intent.putExtra("button2", context.getString(R.string.connect_restarted));
        intent.putExtra("event", 1);
        context.startActivity(intent);
    }
	
	/**
	 * -1 means no login report has been posted yet. Otherwise it holds an elapsedRealtime value.
	 */
	public long lastConnectTime=-1;
	
	/**
	 * Handler() binds to the looper of the thread that constructs this instance.
	 */
	public Handler mHandler=new Handler();
	private int login_count=0;
	/**
	 * Runs the login exp report on the network thread. On failure it reposts itself after 30 s,
	 * until login_count reaches 3, so three failures stop the retries.
	 */
	private final Runnable login=new Runnable() {
	    
	    public void run() {

	        ThreadManager.executeOnNetWorkThread(new Runnable() {
				@Override
				public void run() {

                    LogUtility.d(TAG, "executeOnNetWorkThread event = addExp");

					QRResult qr=WebServerManager.getInstance().addExp("sign", "login", 1, 1, "","");

					// A success, or error code 101, is treated as reported, and then SCO support
					// is logged as 1 or 0.
					if(qr.isRet()||qr.getErrCode()==101){//NOTE 101 indicate it has reported already
						
						 Integer i=mAudioManager.isBluetoothScoAvailableOffCall()?1:0;
						 WebServerManager.getInstance().insertUserLog("USER_SCO", i, i==1?"support_sco":"unsupport_sco");
						
					}else{
						
						login_count++;
						if(login_count<3){
							mHandler.postDelayed(login, 30*1000);
						}
					}
				}
			});
	         
			
		}
	};
	
	/**
	 * Dispatches RFCOMM notifications by code. Unhandled codes fall to default, which only logs
	 * the bundle.
	 */
	@Override
	public void onEventNotify(int NoteID, String Info, Bundle NoteObj) {
		
		switch (NoteID) {
		case -1:
			_uploadMessage.updateConnectFaileInfo(Info, NoteObj);
			break;
		case 0:
			//NOTE 记录离线数据，便于后面分析
			_uploadMessage.updateOfflineData(Info,NoteObj);
			
			break;
		// A "cmd_timeout" prefix opens the restart dialog; "getid_timeout" is only printed.
		case 1:/* cmd回写指令超时 */
			if (Info.equals("getid_timeout")) {
				System.out.println("get robot id timeout!");
				
			} else if(Info.startsWith("cmd_timeout")){
				System.out.println("cmd timeout for moretimes! must tell user to restart device!");

				showReConnectView();
			}

			break;
		// Closes the connecting dialog, stores the device ID for the current address, and posts
		// bluetooth event 0 (onConnectFailed posts 1). It notifies only when the app is in the
		// background.
		case 3:
			finishActivity("dialog");
			user.setRobotDID(RfCommManager.getInstance().getCommDeviceAddress(), Info);
			System.out.println("COMMDATA_ROBOTID ,ID =" + Info + ",times = "+ RfCommManager.getInstance().getConnectTryTimes());
			
			EventCenter.instance.post(new EventSource("bluetooth"), 0);
			
			if(!isAppOnForeground()){
				//push notify to ui,connect has built
				Intent i = new Intent(appContext,HomeActivity.class);
				NotificationUtil.sendNotification(appContext.getString(R.string.connect_to_miniq), i);
			} 
			//judge the if the same device id
			if(!WebServerManager.getInstance().isCurUser(Info)){
				ToastUtil.getInstance().showToast("设备信息改变");
				
				System.out.println("设备信息改变");
				changeDevice(Info); 
			}
			
			//报告两次使用的间隔不超过一天
			if(lastConnectTime==-1||SystemClock.elapsedRealtime()-lastConnectTime>REPORT_TIME){
			     mHandler.post(login);
				//record report time
				lastConnectTime=SystemClock.elapsedRealtime();
			}
			
			
			
			break;
		case 4: 
			finishActivity("dialog");
			System.out.println("COMMDATA_UNINITIAL ,ID =" + Info+",设备尚未初始化，需要激活注册");
			
			// Sends a broadcast with action "first"; receivers are not registered in this class.
			Intent intent=new Intent("first");
			getContext().sendBroadcast(intent);
 
			
			break;
		case 5:/*取硬件id*/
			user.setRobotHID(RfCommManager.getInstance().getCommDeviceAddress(), Info);
			
			break;
		// Playback is paused only when Info is exactly "offline".
		case 7:
			
			System.out.println("COMMDATA_REMOTE 小小Q状态："+Info);
			
			if(Info.equals("offline")){
				if(PlayManager.getInstance().isPlaying())
					PlayManager.getInstance().pause();
			}
			
			break;
		case 10:
			
			// Matched case-insensitively. The dialog is started on the main thread with event 2.
			if(Info.equalsIgnoreCase("bluetooth unenable")){
				
					ThreadManager.getMainThreadHandler().post(new Runnable() {
						@Override
						public void run() {
							Context context = getInstance().getContext();
							Intent intents = new Intent(context, MiniDialogActivity.class);
							intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intents.putExtra("tip", context.getString(R.string.connect_nobuletooth_tips));
							intents.putExtra("button1", context.getString(R.string.connect_no_settings));
							intents.putExtra("button2", context.getString(R.string.connect_miniq_tosettings));
							intents.putExtra("event", 2);
							context.startActivity(intents);
						}
					});
			}
			
			
			break;
		case 11:// slide on the robot pauses playback
			
			if(PlayManager.getInstance().isPlaying()) 
				PlayManager.getInstance().pause(); 
		
			break;
		// Builds a "key:value;" string from the bundle for logging, and any exception from that is
		// ignored.
		default: 
			
			
			
			try {
				String str = "";
				if(NoteObj != null){
					Set<String> set = NoteObj.keySet();
					for (String key : set) {
						str = str+key+":"+NoteObj.get(key)+";";
					}
				}
				
				System.out.println("notify:"+ NoteID +",info:"+Info+"note:"+str);
			} catch (Exception e) {
			} 
			break;
		}
	}

	/**
	 * Sets level 1, clears general data and persists the level, so getLevel reads 1 next time.
	 */
	public void resetDataForGlobal(){
		sLevel=1;
		sMaxLevels=sLevel+1;
		GeneralColumn.getInstance().clearGeneralData();
		SharePrefUtils.save("user_level", sLevel);
	}
	
	
	/**
	 * A WorkerJob task that asks the server whether a user exists for the given openid and device
	 * ID.
	 */
	public class RobotLoginTask implements WorkerJob.Job<QRResult> {

	    private String username="";
	    private String deviceid="";
	    public RobotLoginTask(String openid,String did) {
	        this.username=openid;
	        this.deviceid=did;
        }
	    
			@Override
			public QRResult run() {
				
				//是否存在 若不存在则需要创建
				return WebServerManager.getInstance().isUserExist(false,username,deviceid);
			}
        
    }
	
	/**
	 * Uses the stored openid (default ""). A successful call whose result is false opens
	 * EditNameActivity on the main thread. Any other outcome, including a failed call, sets login
	 * data and saves the current Bluetooth address. The cast expects getResult to hold a Boolean.
	 */
	public void changeDevice(final String deviceid){
		
		 final String openId=SharePrefUtils.load(BaseApplication.getInstance().getContext(), "openid","");

	    	getInstance().getWorkerJob().submit(new RobotLoginTask(openId,deviceid),new WorkerJob.WorkerListener<QRResult>() {

				@Override
				public void onWorkerDone(QRResult result) {
					
					if(result.isRet()&&!(boolean)result.getResult()){
						//需要创建用户
				    	//跳转到填昵称等页面
					    
						ThreadManager.getMainThreadHandler().post(new Runnable() {
							
							@Override
							public void run() {


								//have not create will create
		                         Intent intent = new Intent(getInstance().getContext(), EditNameActivity.class);
		                         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                         getInstance().getContext().startActivity(intent);
								
							}
						});
					}else{
						//存在
						WebServerManager.getInstance().setLoginData(openId, getRfUser().getPwd(), deviceid);
						SharePrefUtils.save("bt_addr", RfCommManager.getInstance().getCommDeviceAddress());
					
					}
					
				}
			});
	    
	    	
	}
	

	//---for test----------
	
	public void testLevelAward(){
		
		// The start time is taken before the async query, so the printed time covers the whole
		// worker round trip.
		final long timeStart=System.currentTimeMillis();
		
		 RobotLevelManager.getInstance().getAllAlbums(new WorkerJob.WorkerListener<LinkedHashMap<Integer,Map<String,List<AlbumEntity>>>>() {
				
				@Override
				public void onWorkerDone(LinkedHashMap<Integer,Map<String,List<AlbumEntity>>> result) {

					long timeEnd=System.currentTimeMillis();
					
					System.out.println("级别 奖励查询time="+(timeEnd-timeStart)+" ms");
					// A null or empty map is reported as a failed query, and nothing else is
					// printed.
					if(result==null||result.size()==0){
						
						System.out.println("级别 奖励查询失败！");
						
						return;
					}

				    
			        Set<Integer> keys=result.keySet();
			        
					for (Integer level : keys) {
						
						System.out.println();
						System.out.println("级别 "+level+" 奖励：");
						Map<String, List<AlbumEntity>> levelMap=result.get(level);
			        	
						Set<String> notes=levelMap.keySet();
						
						for (String categoryName : notes) {
							
							List<AlbumEntity> album=levelMap.get(categoryName);
							// A category with a null list is printed as zero rewards and skipped.
							if(album==null){
								System.out.println(categoryName+" 奖励：0 个");
								continue;
							}
							
							System.out.println(categoryName+" 奖励："+album.size()+"个");
							for (AlbumEntity entity : album) {
								System.out.println("奖励："+entity.categoryName+","+entity.name+","+entity.subCategoryName+",count="+entity.count+",level="+entity.level);
							}
							
						}
					}
					 
				}
			});
		
	}
	
}
