/*
 * Connects the app to a robot over a Bluetooth RFCOMM link and turns app requests into command
 * objects that run through the shared CmdSender. Each command object hands its encoded frames back
 * through onSend to send(), which queues them on the BluetoothComm link held by the base class.
 * Replies and status come back through the command callbacks and the hardware listener, and are
 * passed on as numbered notifyEvent codes with an optional Bundle. Several command objects are
 * long-lived fields that are cleared, filled and run again for each request, so concurrent callers
 * share their state. The class also tracks audio focus and runs one wave recording thread.
 */
package com.garbelia.bluetooth.rfcomm;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.garbelia.audio.controller.MiniAudioController;
import com.garbelia.audio.tts.LogPrint;
import com.garbelia.audio.tts.WaverRecordThread;
import com.garbelia.commz.CmdReceiver;
import com.garbelia.commz.CmdSender;
import com.garbelia.commz.exception.CommException;
import com.garbelia.commz.exception.EffectXmlException;
import com.garbelia.commz.getter.BasicCmd;
import com.garbelia.commz.getter.ClearExpNoteCmd;
import com.garbelia.commz.getter.ComplexLightingCmd;
import com.garbelia.commz.getter.GetExpNoteCmd;
import com.garbelia.commz.getter.GetLightAndLevelExpCmd;
import com.garbelia.commz.getter.GetRobotStatusCmd;
import com.garbelia.commz.getter.LightAndLevelExpCmd;
import com.garbelia.commz.getter.ReadEncryData;
import com.garbelia.commz.getter.SetDefineLightCmd;
import com.garbelia.commz.getter.SetMusicPlayerCmd;
import com.garbelia.commz.getter.WriteEncryData;
import com.garbelia.commz.receiver.HardwareListener;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as the link's socket listener: Initialization(BluetoothComm) registers this object, and
 * connection results, raw buffers and online state then arrive through onError, onRfCommBuffer and
 * onRfCommState.
 */
public class RfCommManager extends RfCommBase implements RfcommSocketListener{

	/**
	 * Lazily created by getInstance(); the public constructor can still build further instances,
	 * and each construction starts another CmdSender thread.
	 */
	private static RfCommManager instance;
	/**
	 * Last light mode reported by the device, written in the light/level notify callback and read
	 * by openMagicLight(true); static, so every instance shares it.
	 */
	public  static int magic_light_mode = 0;
	protected final String TAG = this.getClass().getName();

	private AudioManager mAudioManager = null;
	
	// audio focus change listerner
	private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		
		// Only a full focus loss (AUDIOFOCUS_LOSS) is reported, as event 11; transient losses and
		// regained focus are ignored.
		@Override
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_LOSS: // 另一个应用程序请求了音频焦点
	            notifyEvent(11, "",null);
	            break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Reused writer for light mode, level and experience; each setter below calls clearCommand()
	 * first so values from an earlier request are not resent.
	 */
	private LightAndLevelExpCmd nLightAndLevelExpCmd = new LightAndLevelExpCmd() {

		@Override
		public boolean onWait(int index, String strMessage) {
			System.out.println("OnWait:" + strMessage);
			return true;
		}

		@Override
		public void onError(Exception e) {
			System.out.println("error:" + e.getMessage());
		}

		@Override
		public void onFinish() {
			System.out.println("finish");
		}

		@Override
		public void onCancel(int index, String note) {
			System.out.println("OnCancel:" + note);
			// Cancel index 2 is the case this class reports as event 1 with note "0"; the same
			// pattern recurs in most command objects below.
			if(index==2) {
				RfCommManager.this.notifyEvent(1, "0",null);
			}
		}

		@Override
		public void onNotify(int messageNo) {
		}

	

		@Override
		public boolean onSend(byte[] bytes) {
			try {
				RfCommManager.this.send(bytes);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	};
	
	/**
	 * Reader for level, experience and light mode; both getMagicLightMode() and
	 * onRequestLevelExp() run this same object.
	 */
	private GetLightAndLevelExpCmd nGetLightAndLevelExpCmd = new GetLightAndLevelExpCmd() {

		@Override
		public boolean onWait(int index, String strMessage) {
			System.out.println("OnWait:" + strMessage);
			return true;
		}

		@Override
		public void onError(Exception e) {
			System.out.println("error:" + e.getMessage());
		}

		@Override
		public void onFinish() {
			System.out.println("finish");
		}

		@Override
		public void onCancel(int index, String note) {
			System.out.println("OnCancel:" + note);
			if(index==2) {
				RfCommManager.this.notifyEvent(1, "0",null);
			}
		}

		@Override
		public void onNotify(int messageNo) {
			// Message 1 carries the reply; the values are read from this command object and sent
			// as event 8 with keys level, exp and light.
			if(messageNo==1) {
				String strShow = "";
				try {
					strShow += "LEVEL:" + getRobLevel() + "\n";
					strShow += "EXP:" + getRobExp() + "\n";
					strShow += "Mode:" + getLightMode() + "\n";
					// Caching the mode here means openMagicLight(true) later replays whatever mode
					// the device last reported, for example 3 becomes "03".
					magic_light_mode = getLightMode();
					System.out.println("notify:"+strShow);
					Bundle bundle = new Bundle();
					bundle.putInt("level",getRobLevel());
					bundle.putInt("exp",getRobExp());
					bundle.putInt("light",getLightMode());
					RfCommManager.this.notifyEvent(8,"",bundle);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	

		@Override
		public boolean onSend(byte[] bytes) {
			try {
				RfCommManager.this.send(bytes);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	};
	
	/**
	 * Maps hardware input to events: key 2 down gives event 12, key 3 up gives event 13, touch
	 * down or up gives event 9, and key 1 up switches the link's online state.
	 */
	HardwareListener nListener = new HardwareListener() {

		@Override
		public void onMicSingle() {
			
		}

		@Override
		public void onKeyDown(int keykode) {
			// Only key code 2 is handled on key down; every other code is ignored.
			switch (keykode) {
			case 2:
				notifyEvent(12,"scorecord",null);
				break;

			default:
				break;
			}
		}

		@Override
		public void onKeyUp(int keykode, int mode) {
			// For key 1 the mode picks the state: mode 1 sets the link offline (0), mode 2 sets
			// comm mode 1 and online (1); other modes do nothing.
			switch (keykode) {
			case 1:
				switch (mode) {
				case 1:
					System.out.println("MODE_LOCAL");
					// The link calls run only when the field holds a BluetoothComm; otherwise the
					// key press changes nothing.
					if(bluetoothcomm instanceof BluetoothComm) {
						bluetoothcomm.UpdateCommOnlineState(0);
					}
					
					break;
				case 2:
					System.out.println("MODE_REMOTE");
					if(bluetoothcomm instanceof BluetoothComm) {
						bluetoothcomm.setBlueCommMode(1);
						bluetoothcomm.UpdateCommOnlineState(1);
					}
					break;

				}
				break;
			case 3:
				notifyEvent(13,"scorecord",null);
				break;

			default:
				break;
			}
		}

		@Override
		public void onInfraredSingle() {
			
		}

		@Override
		public void onTouchUp(int part, int mode) {
			
			// Both touch callbacks raise event 9 whatever the part or mode; only the message text
			// tells down from up.
			notifyEvent(9,"head touch up",null);
		}

		@Override
		public void onUsbConnect(boolean isConnected) {
			
		}

		@Override
		public void onTouchDown(int part, int mode) {
			notifyEvent(9,"head touch down",null);
		}

		@Override
		public void onPowerStatus(int state) {
			
		}
	};
	
	
	/**
	 * Counts music-command timeouts in a row while connected; reset to 0 by any other cancel and
	 * after the reconnect event fires.
	 */
	private int time_out_times = 0;
	private SetMusicPlayerCmd nSetMusicPlayerCmd = new SetMusicPlayerCmd() {
		@Override
		public void onError(Exception e) {
			System.out.println("error:" + e.getMessage());
		}

		@Override
		public void onFinish() {
			System.out.println("finish");
		}

		@Override
		public void onCancel(int index, String note) {
			System.out.println("OnCancel:" + note);
			// A timeout (index 2) counts only while isConnected() is true; a cancel while
			// disconnected falls to the else branch and clears the count.
			if(index==2 && RfCommManager.this.isConnected()) {
				time_out_times++;
				System.out.println("指令超时，" + time_out_times);
				// Example: three timeouts in a row raise event 1 with note "cmd_timeout3", then
				// the count restarts from 0, so a sixth timeout in a row fires it again.
				if(time_out_times >= 3) {
					System.out.println("指令严重超时，提示重连");
					//唤起重连机制
					RfCommManager.this.notifyEvent(1, "cmd_timeout" + time_out_times,null);
					time_out_times = 0;
				}
			} else {
				// Any cancel that is not a timeout while connected breaks the run, so only
				// uninterrupted timeouts reach the threshold.
				time_out_times = 0;
			}
		}

	

		@Override
		public boolean onSend(byte[] bytes) {
			try {
				RfCommManager.this.send(bytes);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	};
	
	/**
	 * 获取小小Q的状态
	 */

	private GetRobotStatusCmd nCmdGetRobotStatus = new GetRobotStatusCmd() {

		// Status reader run by onRequestRobotStatus(); the reply is also queried later by
		// isRobotOnlineMode().
		@Override
		public void onError(Exception e) {
			System.out.println("error:" + e.getMessage());
		}

		@Override
		public void onFinish() {
			System.out.println("finish");
		}

		@Override
		public void onCancel(int index, String note) {
			System.out.println("OnCancel:" + note);
			if(index==2) {
				RfCommManager.this.notifyEvent(1, "0",null);
			}
		}

	

		@Override
		public boolean onSend(byte[] bytes) {
			try {
				RfCommManager.this.send(bytes);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		public void onNotify(int messageNo) {
			try {
				if(messageNo==1) {
					// The remote flag is read once here for the Bundle's "mode" key; the log line
					// reads it again separately.
					boolean on = isRemoteMode();
					String strShow = "";
					if(isRemoteMode())
						strShow += "Mode:online" + "\n";
					else
						strShow += "Mode:offline" + "\n";
					strShow += "isPowerOff:" + isPowerOff() + "\n";
					strShow += "Charge:" + isCharge() + "\n";
					strShow += "USB:" + isUsbConnected() + "\n";
					strShow += "POWER:" + getPowerPersent() + "\n";
					System.out.println(strShow);

					Bundle bundle = new Bundle();
					bundle.putBoolean("isPowerOff",isPowerOff());
					bundle.putBoolean("Charge",isCharge());
					bundle.putBoolean("USB",isUsbConnected());
					bundle.putInt("POWER",getPowerPersent());
					bundle.putBoolean("mode",on);
					// Event 6 carries isPowerOff, Charge, USB, POWER and mode; a CommException
					// while reading any value skips the event entirely.
					RfCommManager.this.notifyEvent(6,"",bundle);
				}
			}catch(CommException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Sends a clear request for the stored experience counters; no values come back through a
	 * notify callback.
	 */
	private ClearExpNoteCmd nClearExpNoteCmd = new ClearExpNoteCmd() {

		@Override
		public boolean onWait(int index, String strMessage) {
			System.out.println("OnWait:" + strMessage);
			return true;
		}

		@Override
		public void onError(Exception e) {
			System.out.println("error:" + e.getMessage());
		}

		@Override
		public void onFinish() {
			System.out.println("finish");
		}

		@Override
		public void onCancel(int index, String note) {
			System.out.println("OnCancel:" + note);
			if(index==2) {
				RfCommManager.this.notifyEvent(1, "0",null);
			}
		}

	

		@Override
		public boolean onSend(byte[] bytes) {
			try {
				RfCommManager.this.send(bytes);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	};
	
	
	
	/**
	 * Reads the play-minute, touch and infrared counters; message 1 reports them as event 0 with
	 * keys music, touch and infrared.
	 */
	private GetExpNoteCmd nGetExpNoteCmd = new GetExpNoteCmd() {

		@Override
		public boolean onWait(int index, String strMessage) {
			System.out.println("OnWait:" + strMessage);
			return true;
		}

		@Override
		public void onError(Exception e) {
			System.out.println("error:" + e.getMessage());
		}

		@Override
		public void onFinish() {
			System.out.println("finish");
		}

		@Override
		public void onCancel(int index, String note) {
			System.out.println("OnCancel:" + note);
			if(index==2) {
				RfCommManager.this.notifyEvent(1, "0",null);
			}
		}

	

		@Override
		public boolean onSend(byte[] bytes) {
			try {
				RfCommManager.this.send(bytes);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		public void onNotify(int messageNo) {
			if(messageNo==1) {
				String strShow = "";
				try {
					strShow += "MUSIC:" + getPlayMinutes() + "\n";
					strShow += "TOUCH:" + getTouchTimes() + "\n";
					strShow += "INFRARED :" + getInfraredTimes() + "\n";
					System.out.println("onNotify:"+strShow);
					Bundle bundle = new Bundle();
					bundle.putInt("music",getPlayMinutes());
					bundle.putInt("touch",getTouchTimes());
					bundle.putInt("infrared",getInfraredTimes());
					RfCommManager.this.notifyEvent(0,"",bundle);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * 设置Q的ROBOTID
	 */
	private WriteEncryData nWriteEncryData = new WriteEncryData() {
		// Writer for the ID set by setRobotID(); the callbacks only log, and a timeout (index 2)
		// raises event 1 with note "0".
		@Override
		public boolean onWait(int index, String note) {
			System.out.println("OnWait:" + note);
			return true;
		}

		@Override
		public void onError(Exception e) {
			System.out.println("error:" + e.getMessage());
		}

		@Override
		public void onFinish() {
			System.out.println("finish");
		}

		@Override
		public void onCancel(int cancelIndex, String note) {
			System.out.println("OnCancel:" + note);
			if(cancelIndex==2) {
				RfCommManager.this.notifyEvent(1, "0",null);
			}
		}

		

		@Override
		public boolean onSend(byte[] bytes) {
			try {
				RfCommManager.this.send(bytes);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

	};
	
	/**
	 * Decimal form of the ID from the last read that passed conversion; stays empty until then.
	 */
	private String _mRobotId     = "";
	/**
	 * Chip ID as an upper-case-free hex string with spaces removed, filled when a chip ID reply
	 * arrives (message 3).
	 */
	private String _mChipId      = "";
	/**
	 * -1 until an ID is known, 0 when the read-back ID ends in FFFFFF, 1 after a valid ID is read
	 * or setRobotID() is called.
	 */
	private int    _mRobotID_State = -1;
	/**
	 * Set only when an ID query times out; cleared on every send through nReadEncryData and on an
	 * ID reply, and read by isConnectTimeOut().
	 */
	private boolean isTimeOut = false;
	/**
	 * One reader serves both ID and chip ID queries; onSend marks which kind of frame went out so
	 * onCancel can tell whether a timeout belongs to the ID query.
	 */
	private ReadEncryData nReadEncryData = new ReadEncryData() {
		@Override
		public boolean onWait(int msgIndex, String note) {
			System.out.println("OnWait:" + note);
			return true;
		}

		@Override
		public void onError(Exception e) {
			System.out.println("error:" + e.getMessage());
		}

		@Override
		public void onFinish() {
			System.out.println("finish");
		}

		@Override
		public void onCancel(int cancelIndex, String note) {
			System.out.println("OnCancel:" + note);
			if(cancelIndex==2) {
				System.out.println("OnCancel: notifyTimeOut");
				// 0x24 查询
				if(isQueryId){
					// A timeout on any other read, such as the chip ID query, sets no flag and
					// raises no event.
					isTimeOut = true;
					RfCommManager.this.notifyEvent(1, "getid_timeout",null);
					
				}
			}
		}

		@Override
		public boolean onSend(byte[] bytes) {
			try {
				isTimeOut = false;
				// A fifth byte of 36 (0x24, the query code named above) marks the ID query; any
				// other value clears the mark, so the flag follows the most recent frame sent.
				if(bytes[4]==36){
					isQueryId = true;
				}else{
					isQueryId = false;
				}
				RfCommManager.this.send(bytes);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		public void onNotify(int msgIndex) {
			try {
				// Message 2 is the ID reply; the bytes are turned into a hex string before
				// checking whether an ID was ever written.
				if(msgIndex==2) { //0x25
					isTimeOut = false;
					String _mMacDID = RfUtils.bytesToHexString(this.getGarbeliaId());
					// A hex string ending in "FFFFFF" is treated as unset: state becomes 0 and
					// event 4 carries the raw hex so the caller can prompt for setRobotID().
					if(_mMacDID.endsWith("FFFFFF")){//如果没有被设置过
						_mRobotID_State = 0;
						RfCommManager.this.notifyEvent(4, _mMacDID,null);
					}else{ 
						//对ROBOTDID进行转换
						if(TextUtils.isEmpty(_mMacDID)){
							System.out.println("无效Did：");
						}else{
							// Conversion can yield an empty string; in that case nothing is stored
							// and no event is sent, so state and _mRobotId keep their earlier
							// values.
							_mMacDID = SystemUtils.convertDIDtoNumbers(_mMacDID);
							if(TextUtils.isEmpty(_mMacDID)) {
								System.out.println("无效Did：");
							} else {
								_mRobotId = _mMacDID;
								_mRobotID_State = 1;
								// A valid ID triggers a status request before event 3 is raised,
								// so the status reply (event 6) follows the ID event.
								RfCommManager.this.onRequestRobotStatus();
								RfCommManager.this.notifyEvent(3, _mMacDID,null);
							}
						}
					}
				}else if(msgIndex == 3) {
					// Message 3 is the chip ID reply; byte2HexStr is expected to put spaces
					// between bytes, which are stripped before event 5.
					String strver = byte2HexStr(getEncryChipID());
					_mChipId = strver.replace(" ", "");
					RfCommManager.this.notifyEvent(5, _mChipId,null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/***
	 * 录制
	 */
	protected Handler mHandler=new Handler();
	/**
	 * At most one recorder is held; startWaveRecord() stops and replaces it, and isRecordFree()
	 * checks it.
	 */
	private WaverRecordThread rawThread = null;
	
	
	/**
	 * Double-checked creation: the outer check skips the lock once the instance exists, and the
	 * inner check stops two threads that both saw null from building two.
	 */
	public static RfCommManager getInstance() {
		if (instance == null) {
			synchronized (RfCommManager.class) {
				if (instance == null) {
					instance = new RfCommManager();
				}
			}
		}
		return instance;
	}
	

	/**
	 * 实例化，数据流向
	 */
	public   RfCommManager(){
		// Touches the receiver singleton so it exists before any command runs, then wires hardware
		// events to nListener.
		CmdReceiver.getReceiver();
		CmdSender.getSender().setHardwareListener(nListener);
		// The sender runs on its own thread; every runCommandList() call below relies on that loop
		// to send the queued commands.
		new Thread(CmdSender.getSender()).start();
	}
	
	
	/**
	 * Needs the base class to set mContext first, since the audio service lookup below reads it;
	 * returns false even on success.
	 */
	@Override
	public boolean Initialization(Context context) {
		super.Initialization(context);
		mAudioManager = (android.media.AudioManager)mContext.getSystemService(android.content.Context.AUDIO_SERVICE);
		
		// Call order matters: audio manager first, then the service; onDestroy() undoes the
		// service start.
		startService();
		
		return false;
	}
	
	/**
	 * Must run before connect(), send() or isConnected() do anything, because each of them checks
	 * this field's type first.
	 */
	protected boolean Initialization(BluetoothComm hComm){
		bluetoothcomm = hComm;
		bluetoothcomm.setOnRfcommSocketListener(this);
		return true;
	}
	
	
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		stopService();

	}
	
	
	@Override
	public boolean connect(String deviceName,int callerId) {
	
		// Both a blank name and no stored audio-link address fall back to the link's own address;
		// only when that is blank too is event 10 raised.
		if(TextUtils.isEmpty(deviceName) && TextUtils.isEmpty(MiniAudioController.getInstance().getAlreadyConnectAddress())){
			System.out.println("no device a2dp connected!");
			if(TextUtils.isEmpty(bluetoothcomm.getBluetoothAddress())){
				System.out.println("no device in connected!");
				notifyEvent(10, "no bluetooth device connected",null);
				return false;
			}
		}
		
		// With a non-Bluetooth or null link the method returns false without any event.
		if(bluetoothcomm instanceof BluetoothComm){
			if(!bluetoothcomm.isBlueEnabled()){
				notifyEvent(10, "bluetooth unenable",null);
				return false;
			}else{
					// Passes caller id through with a final argument of 0; the outcome arrives
					// later in onError(), not in this return value.
					bluetoothcomm.requestBlueCommConnect(deviceName,callerId,0);
					return true;
			}
			
		}
		
		return false;
	}
	
	@Override
	public void unconnect(boolean isTigerNotify,String message) {
		// The base class is told first, then the link closes, then queued forced commands are
		// dropped so none are sent after disconnect.
		super.unconnect(isTigerNotify,message);

		if(bluetoothcomm instanceof BluetoothComm){
			bluetoothcomm.onUnConnect(isTigerNotify,message);
		}
		CmdSender.getSender().clearWaittingForceCmd();
	}
	
	@Override
	public boolean isConnected(){
		// Connected means the RFCOMM socket is working; the robot's online mode is tracked
		// separately in _mOnlineMode.
		if(bluetoothcomm instanceof BluetoothComm){
			return bluetoothcomm.isRfcommWorking();
		}
		return false;
	}

	@Override
	public void onError(int type, int state, String message) {
		
		
		
		// Type 10000 is treated as success; 10001 and 10007 are the failures handled here; other
		// types are ignored.
		if(type==10000){
			onConnectSucess(connect_times,bluetoothcomm.getBluetoothAddress());
		}else if(type==10001 || type==10007){
			// Connect mode 0 gives up on the first failure; mode 2 retries; any other mode neither
			// retries nor reports.
			if(getConnectMode()==0){
				onConnectFailed(type,connect_times,message);
			}else if(getConnectMode()==2){
				System.out.println("try " + connect_times + " times .." + isConnectTimeOut());
				// Example with the counter at 1: failures retry with caller 2 at counts 1, 2 and
				// 3, with caller 0 at count 4, and the fifth failure reports failure.
				if(connect_times<=4){
					if(connect_times==4){
						connect(bluetoothcomm.getBluetoothAddress(),0);
					}else{
						connect(bluetoothcomm.getBluetoothAddress(),2);
					}
					
					connect_times++;
				}else{
					onConnectFailed(type,connect_times,message);
				}
			}
		}
		
		
		
	}

	
	/**
	 * Mirrors link traffic into the sender: sign 1 records the last frame sent, sign 2 the last
	 * frame received, which the sender's command matching can use.
	 */
	@Override
	public void onRfCommBuffer(int action, byte[] buffer, int sign) {
		
		switch(sign){
		
		case 1:{
			if(CmdSender.getSender()!=null){
				CmdSender.getSender().setLastSendCommand(buffer);
			}
		}break;
		case 2:{
			if(CmdSender.getSender()!=null){
				 try {
					CmdSender.getSender().setLastReceiveCommand(buffer);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}break;
		default:break;
		}

	}

	@Override
	public void onRfCommState(int state) {
		// Event 7 gets "online" only for state 1; every other value counts as offline.
		notifyEvent(7,state==1?"online":"offline",null);
		if(state==1){
			_mOnlineMode = true;
			if(bluetoothcomm instanceof BluetoothComm){
				if(!TextUtils.isEmpty(bluetoothcomm.getBluetoothAddress())){
					// Going online also asks the audio controller to open an A2DP connection to
					// the same device address, when one is known.
					MiniAudioController.getInstance().requestA2DPConnect(bluetoothcomm.getBluetoothAddress(), null);
				}
			}
		}else{
			_mOnlineMode = false;
		}
	}

	
	@Override
	public void clearMessage(){
		if(bluetoothcomm instanceof BluetoothComm){
			bluetoothcomm.clearMessageQuene();
		}
	}
	
	
	/**
	 * Synchronized so frames from several command callbacks are queued one at a time; the frame is
	 * added to the link's timed queue, not written directly.
	 */
	public synchronized boolean send(byte[] buffer){
		
		if(bluetoothcomm instanceof BluetoothComm){
			bluetoothcomm.onAddCommDataInQueneByTime(buffer);
		}
		
			
		// The return value is false on every path, whether or not the frame was queued.
		return false;
	}
	
	
	public void requestAduioFocus(){
		if(mAudioManager!=null){
			// Focus is requested for the music stream with full gain; losing it later raises event
			// 11 through the listener above.
			mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		}
	}
	
	public void abandonAudioFocus(){
		if(mAudioManager!=null){

		
			 mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
		}
	}
	
	public boolean setPlayControl(boolean isPlayerSet){
		// Audio focus is requested even when isPlayerSet is false; only the robot checks depend on
		// the flag.
		requestAduioFocus();
		if(isPlayerSet){
			
			if(!isConnected()){
				Toast.makeText(getContext(), "小小Q当前未连接",Toast.LENGTH_SHORT).show();
			}
			
			// When the robot is not online, the app switches itself to connect mode 1 and sends a
			// player mode 2 command to the device.
			if(!isRobotOnline()){
				LogPrint.w(TAG, "小小Q离线，切换到蓝牙模式");
				setConnectMode(1);
				setRobotMode(2);
			}else{
				LogPrint.w(TAG, "小小Q在线");
			}
			
		}

		return true;
		
	}
	
	
	/**
	 * 读取脚本文件内容
	 */
	private String getScriptsFile(String scriptsFile) {
		// Reads the whole file as UTF-8 in 1024-char chunks; any missing file or read error yields
		// "", which callers treat as nothing to run.
		String orderbuffer = "";
		try {
			FileInputStream in = new FileInputStream(scriptsFile);
			InputStreamReader isr = new InputStreamReader(in, "UTF-8");
			char[] buffer = new char[1024];
			int len = 0;
			StringBuilder dataContentBuilder = new StringBuilder();
			while ((len = isr.read(buffer, 0, buffer.length)) > 0) {
				dataContentBuilder.append(buffer, 0, len);
			}
			
			isr.close();
			
			// The text is trimmed here and again inside ScriptsFileCheck(), so leading or trailing
			// whitespace never reaches the command.
			orderbuffer +=dataContentBuilder.toString().trim();
			orderbuffer = ScriptsFileCheck(orderbuffer);

			return orderbuffer;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return "";
	}
	
	/**
	 * Paths whose content reads back empty are skipped; if none remain, nothing is sent.
	 */
	public void ExecuteMultipleScripts(List<String> multiple){
		List<String> lightSeqs = new ArrayList<String>();
		
		for (String lightId : multiple) {
			String complex = getScriptsFile(lightId);
			if (complex.length() > 0) {
				lightSeqs.add(complex);
			}
		}

		// All remaining scripts go out as one ComplexLightingCmd so they run in sequence as a
		// single command list.
		if(lightSeqs.size()>0){
			RunMultipleScripts(lightSeqs);
		}
	}
	
	/***
	 * 执行小Q的文件
	 */
	public boolean ExecuteMagicLightScripts(String scriptsFile){
		try {
			String orderbuffer = getScriptsFile(scriptsFile);
			// An unreadable or blank file returns false before anything is queued.
			orderbuffer=orderbuffer.trim();
			if(orderbuffer.length()==0)
				return false;
			if(RunComplexLight(orderbuffer)){
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/***
	 * 执行等级文件
	 */
	public boolean ExecuteLevelScripts(){
		// Mode "01" is set on the shared writer, then its encoded command is wrapped in a BasicCmd
		// with its own callbacks; returns false whatever happens.
		nLightAndLevelExpCmd.clearCommand();
		nLightAndLevelExpCmd.setLightingMode("01");
		try {
			CmdSender.getSender().runCommandList(new BasicCmd(nLightAndLevelExpCmd.getCommand()) {
				
				@Override
				public void onError(Exception e) {
					System.out.println("error:" + e.getMessage());
				}

				@Override
				public void onFinish() {
					System.out.println("finish");
				}

				@Override
				public void onCancel(int index, String note) {
					System.out.println("OnCancel:" + note);
					if(index==2) {
						RfCommManager.this.notifyEvent(1, "0",null);
					}
				}

			

				@Override
				public boolean onSend(byte[] bytes) {
					try {
						RfCommManager.this.send(bytes);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
				
			}, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	
	/**
	 * Loads a raw resource script, normalises it like file scripts, and sends it as a
	 * SetDefineLightCmd; returns false on every path, with errors only printed.
	 */
	public boolean UpdateLevelScripts(int rawScriptsId){

		 try {
	    	 InputStream in= getInstance().getContext().getResources().openRawResource(rawScriptsId);
			 InputStreamReader isr = new InputStreamReader(in, "UTF-8");
			 char[] buffer = new char[1024];
			 int len = 0;
			 StringBuilder dataContentBuilder = new StringBuilder();
			 while ((len = isr.read(buffer, 0, buffer.length)) > 0) {
				 dataContentBuilder.append(buffer, 0, len);
			 }
			
			 isr.close();
			String mStrXmlScript = dataContentBuilder.toString().trim();
			// Normalisation must happen before the bytes are built, since SetDefineLightCmd reads
			// the stream as given.
			mStrXmlScript = ScriptsFileCheck(mStrXmlScript);

			// getBytes() uses the platform default charset, while the text was decoded as UTF-8.
			InputStream inStreamHeader = new ByteArrayInputStream(mStrXmlScript.getBytes());
			CmdSender.getSender().runCommandList(new SetDefineLightCmd(inStreamHeader) {
				
				@Override
				public void onError(Exception e) {
					System.out.println("error:" + e.getMessage());
				}

				@Override
				public void onFinish() {
					System.out.println("finish");
				}

				@Override
				public void onCancel(int index, String note) {
					System.out.println("OnCancel:" + note);
					if(index==2) {
						RfCommManager.this.notifyEvent(1, "0",null);
					}
				}

			

				@Override
				public boolean onSend(byte[] bytes) {
					try {
						RfCommManager.this.send(bytes);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
				
			}, true);

		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (EffectXmlException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	
	/**
	 * Trims the script and upper-cases four two-letter pairs; example: "ll01lc02" becomes
	 * "LL01Lc02". Only the first letter of "lc" changes.
	 */
	private String ScriptsFileCheck(String str){
		String script ="";
		script = str.trim();
		/**
		 * 过滤字符脚本
		 * */
		if(script.length()>0){
			// Each replacement outputs an upper-case L, so no later replacement can match text an
			// earlier one produced.
			script=script.replace("ll", "LL");
			script=script.replace("lr", "LR");
			script=script.replace("lc", "Lc");
			script=script.replace("ld", "LD");
		}
		
		return script;
	}
	
	
	/**
	 * 执行变色文件
	 */
	private  boolean RunComplexLight(String strCommd) {
		// Returns false only if building or queuing the command throws; a true result does not
		// mean the device ran the script.
		boolean result = true;
		try {
			InputStream inStreamHeader = new ByteArrayInputStream(strCommd.getBytes());
			CmdSender.getSender().runCommandList(new ComplexLightingCmd(inStreamHeader) {
				
				@Override
				public void onError(Exception e) {
					System.out.println("error:" + e.getMessage());
				}

				@Override
				public void onFinish() {
					System.out.println("finish");
				}

				@Override
				public void onCancel(int index, String note) {
					System.out.println("OnCancel:" + note);
					if(index==2) {
						RfCommManager.this.notifyEvent(1, "0",null);
					}
				}

				@Override
				public boolean onWait(int index, String strMessage) {
					System.out.println("OnWait:" + strMessage);
					return true;
				}

				@Override
				public boolean onSend(byte[] bytes) {
					try {
						RfCommManager.this.send(bytes);
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					return true;
				}
				
			}, true);
			// The stream is closed right after runCommandList() returns, so the command must read
			// it during construction or the call, not afterwards.
			inStreamHeader.close();

		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}
	
	/**
	 * 依次执行多个变色脚本
	 */
	private void RunMultipleScripts(List<String> strCommds) {
		// One in-memory stream per script, in list order, so the command runs them in the order
		// given.
		InputStream[] inputs= new InputStream[strCommds.size()];
		int inputno = 0;
		for (String strCommd : strCommds) {
			inputs[inputno++]= new ByteArrayInputStream(strCommd.getBytes());
		}
		
		try {
			CmdSender.getSender().runCommandList(new ComplexLightingCmd(inputs) {
				
				@Override
				public void onError(Exception e) {
					System.out.println("error:" + e.getMessage());
				}

				@Override
				public void onFinish() {
					System.out.println("finish");
				}

				@Override
				public void onCancel(int index, String note) {
					System.out.println("OnCancel:" + note);
					if(index==2) {
						RfCommManager.this.notifyEvent(1, "0",null);
					}
				}

				@Override
				public boolean onWait(int index, String message) {
					System.out.println("OnWait:" + message);
					return true;
				}

				@Override
				public boolean onSend(byte[] bytes) {
					try {
						RfCommManager.this.send(bytes);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
				
			}, true);
			
			// Streams are closed only when no exception was thrown; on an error they are left to
			// the garbage collector.
			for (InputStream in : inputs) {
				if(in != null) {
					in.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
				
	}
	
	/***
	 * 休眠状态小Q
	 */
	public void doSleepMagicLight(){
		try {
			// Mode "04" on the shared writer; update() returns the filled command that the sender
			// runs.
			nLightAndLevelExpCmd.clearCommand();
			nLightAndLevelExpCmd.setLightingMode("04");
			CmdSender.getSender().runCommandList(nLightAndLevelExpCmd.update(), true);
		} catch (EffectXmlException e) {
			e.printStackTrace();
		}
	}
	
	/***
	 * 开启变色
	 */
	public void openMagicLight(boolean first){
		try {
			nLightAndLevelExpCmd.clearCommand();
			// first=false always sends mode "03"; first=true replays the cached device mode,
			// formatted as two digits.
			if(!first){
				nLightAndLevelExpCmd.setLightingMode("03");
			}else{
				String mode = String.format("%02d",magic_light_mode);
				nLightAndLevelExpCmd.setLightingMode(mode);
			}
			
			CmdSender.getSender().runCommandList(nLightAndLevelExpCmd.update(), true);
		} catch (EffectXmlException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Same request as onRequestLevelExp(); the answer arrives as event 8 and also updates
	 * magic_light_mode.
	 */
	public void getMagicLightMode(){
		try {
			CmdSender.getSender().runCommandList(nGetLightAndLevelExpCmd, true);
		} catch (EffectXmlException e) {
			e.printStackTrace();
		}
	}
	
	
	public void onRequestLevelExp() {
		

		try {
			CmdSender.getSender().runCommandList(nGetLightAndLevelExpCmd, true);
		} catch (EffectXmlException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * These getters return what the last reply held; call onRequestLevelExp() and wait for event 8
	 * to get fresh values.
	 */
	public int getRobotExp(){
		return nGetLightAndLevelExpCmd.getRobExp();
	}
	
	public int getRobotlevel(){
		return nGetLightAndLevelExpCmd.getRobLevel();
	}
	
	public int getLightMode(){
		return nGetLightAndLevelExpCmd.getLightMode();
	}
	
	/**
	 * Level and experience are sent together in one command; the light mode is not set, since
	 * clearCommand() ran first.
	 */
	public void setRobotLevelExp(int level,int exp){
		
		nLightAndLevelExpCmd.clearCommand();
		nLightAndLevelExpCmd.setRobotLevel(level);
		nLightAndLevelExpCmd.setRobotExp(exp);
		try {
			CmdSender.getSender().runCommandList(nLightAndLevelExpCmd.update(), true);
		} catch (EffectXmlException e) {
			e.printStackTrace();
		}
		
	}
	
	public void setLightMode(int mode){
		
		nLightAndLevelExpCmd.clearCommand();
		// Example: mode 5 is sent as "05"; values of 100 or more produce three digits.
		nLightAndLevelExpCmd.setLightingMode(String.format("%02d",mode));
		try {
			CmdSender.getSender().runCommandList(nLightAndLevelExpCmd.update(), true);
		} catch (EffectXmlException e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Player commands share nSetMusicPlayerCmd, so each clears it first; the result is false only
	 * when runCommandList() throws EffectXmlException.
	 */
	public boolean setStroyPlayerPrevMusic(){
		boolean result = true;
		nSetMusicPlayerCmd.clearCommand();
		nSetMusicPlayerCmd.setPrevMusic();
		try {
			CmdSender.getSender().runCommandList(nSetMusicPlayerCmd.update(), true);
		} catch (EffectXmlException e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	

	public boolean setStroyPlayerNextMusic(){
		boolean result = true;
		nSetMusicPlayerCmd.clearCommand();
		nSetMusicPlayerCmd.setNextMusic();
		try {
			CmdSender.getSender().runCommandList(nSetMusicPlayerCmd.update(), true);
		} catch (EffectXmlException e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
	
	public boolean setStroyPlayerPlayPause(){
		boolean result = true;
		nSetMusicPlayerCmd.clearCommand();
		nSetMusicPlayerCmd.setPlayPause();
		try {
			CmdSender.getSender().runCommandList(nSetMusicPlayerCmd.update(), true);
		} catch (EffectXmlException e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * isAdd picks a one-step volume up or down; setStrotPlayerVolume() sets an absolute value
	 * instead.
	 */
	public boolean setStroyPlayerVolume(boolean isAdd){
		boolean result = true;
		nSetMusicPlayerCmd.clearCommand();
		if(isAdd){
			nSetMusicPlayerCmd.setVolumnIncrease();
		}else{
			nSetMusicPlayerCmd.setVolumnDecrease();
		}
		
		try {
			CmdSender.getSender().runCommandList(nSetMusicPlayerCmd.update(), true);
		} catch (EffectXmlException e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
	public boolean setStrotPlayerVolume(int number){
		boolean result = true;
		nSetMusicPlayerCmd.clearCommand();
		nSetMusicPlayerCmd.setVolumnValue(number);
		try {
			CmdSender.getSender().runCommandList(nSetMusicPlayerCmd.update(), true);
		} catch (EffectXmlException e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
	
	
	/**
	 * Sends the player mode command with no argument; compare setRobotMode(int), used by
	 * setPlayControl() with mode 2.
	 */
	public boolean setRobotMode(){
		boolean result = true;
		nSetMusicPlayerCmd.clearCommand();
		try {
			nSetMusicPlayerCmd.setPlayerMode();
			CmdSender.getSender().runCommandList(nSetMusicPlayerCmd.update(), true);
		} catch (EffectXmlException e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
	
	public boolean setRobotMode(int mode){
		boolean result = true;
		nSetMusicPlayerCmd.clearCommand();
		try {
			
			System.out.println("  ");
			System.out.println("切换模式："+mode);
			System.out.println("  ");
			nSetMusicPlayerCmd.setPlayerMode(mode);
			
			CmdSender.getSender().runCommandList(nSetMusicPlayerCmd.update(), true);
		} catch (EffectXmlException e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Both this and setCatlogPlayMode() also return false when the setter or run throws
	 * CommException.
	 */
	public boolean setCatlogCycleMode(int mode){
		boolean result = true;
		nSetMusicPlayerCmd.clearCommand();
		
		try {
			System.out.println("循环播放方式："+mode);
			nSetMusicPlayerCmd.setCycleMode(mode);
			CmdSender.getSender().runCommandList(nSetMusicPlayerCmd.update(), true);
		} catch (EffectXmlException e) {
			result = false;
			e.printStackTrace();
		} catch (CommException e) {
			result = false;
			e.printStackTrace();
		}
		
		
		return result;
	}
	
	
	public boolean setCatlogPlayMode(int mode){
		boolean result = true;
		nSetMusicPlayerCmd.clearCommand();
		try {
			System.out.println("切换到目录："+mode);
			nSetMusicPlayerCmd.setCatlogMode(mode);
			CmdSender.getSender().runCommandList(nSetMusicPlayerCmd.update(), true);
		} catch (EffectXmlException e) {
			result = false;
			e.printStackTrace();
		} catch (CommException e) {
			result = false;
			e.printStackTrace();
		}
		
		
		return result;
	}
	
	/**
	 * 获取小小Q状态
	 */
	public void onRequestRobotStatus() {
		// The reply arrives as event 6; a valid ID read also calls this automatically.
		try {
			CmdSender.getSender().runCommandList(nCmdGetRobotStatus, true);
		} catch (EffectXmlException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the remote flag from the last status reply; false when no valid reply is held and
	 * CommException is thrown.
	 */
	public boolean isRobotOnlineMode(){
		boolean isonline = false;
		try {
			 isonline = nCmdGetRobotStatus.isRemoteMode();
		} catch (CommException e) {
			e.printStackTrace();
		}
		return isonline;
	}
	
	
	/**
	 * Counters arrive later as event 0; clearExpNote() sends the matching reset.
	 */
	public void onRequestExpNote() {
		try {
			CmdSender.getSender().runCommandList(nGetExpNoteCmd, true);
		} catch (EffectXmlException e) {
			e.printStackTrace();
		}
	}
	
	public void clearExpNote(){
		try {
			CmdSender.getSender().runCommandList(nClearExpNoteCmd, true);
		} catch (EffectXmlException e) {
			e.printStackTrace();
		}
	}
	
	/***
	 * 设置插上卡的Q的RobotId
	 * @param hexBytes
	 */
	public void setRobotID(byte[] hexBytes){
		// State becomes 1 before the write is sent, so isRobotInitialization() reports set even if
		// the write later fails or times out.
		nWriteEncryData.clearCommand();
		nWriteEncryData.setGarbeliaId(hexBytes);
		_mRobotID_State = 1;
		try {
			CmdSender.getSender().runCommandList(nWriteEncryData.update(), true);
		} catch (EffectXmlException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Queues the ID query; the answer comes back as event 3 or 4, or event 1 "getid_timeout"; the
	 * return value is false on every path.
	 */
	public boolean onRequestRobotID(){
		nReadEncryData.clearCommand();
		nReadEncryData.queryGarbeliaId();

		try {
			CmdSender.getSender().runCommandList(nReadEncryData.update(), true);
		} catch (EffectXmlException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Uses the same reader as the ID query, so its fifth byte decides whether a timeout counts as
	 * an ID timeout; the reply is event 5.
	 */
	public boolean onRequestEncryChipID(){
		nReadEncryData.clearCommand();
		nReadEncryData.queryEncryChipID();

		try {
			CmdSender.getSender().runCommandList(nReadEncryData.update(), true);
		} catch (EffectXmlException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * Reflects only ID-query timeouts, not RFCOMM connection timeouts, despite being logged in the
	 * retry path of onError().
	 */
	public boolean isConnectTimeOut(){
		return isTimeOut;
	}
	
	
	/**
	 * Returns -1, 0 or 1 as described on _mRobotID_State.
	 */
	public int isRobotInitialization(){
		return _mRobotID_State;
	}
	
	/**
	 * Logs the raw bytes next to the cached string; the returned value is the converted ID, ""
	 * until one is read.
	 */
	public String getRobotID(){
		System.out.println(Arrays.toString(nReadEncryData.getGarbeliaId()) + "," + _mRobotId);
		return _mRobotId;
	}
	
	public String getChipId(){
		System.out.println(Arrays.toString(nReadEncryData.getEncryChipID()) + "," + _mChipId);
		return _mChipId;
	}
	
	
	
	/**
	 * Free when no recorder was ever started or the last one is no longer recording.
	 */
	public boolean isRecordFree(){
		return rawThread==null || !rawThread.isRecording();
	}

	/***
	 * 开始录制音频
	 */
    public void startWaveRecord(int samplerate, int savelen, WaverRecordThread.OnAudioWaveRecordListener mListener, String savePath, String fileName){
		// stop the previous
    	if(rawThread!=null){
    		// The earlier recorder is stopped and dropped before the new one is built, so two
    		// recorders never run at once through this class.
    		rawThread.stopAr();
    		rawThread= null;
    	}
        // The recorder saves a wave file with the given sample rate, maximum length, path and file
        // name, and starts on its own thread.
        rawThread = new WaverRecordThread(mListener,fileName);
        rawThread.setWaveSave(true);
        rawThread.setSampleRate(samplerate);
        rawThread.setMaxLen(savelen);
        rawThread.setSavePath(savePath);
        rawThread.start();
    }

	/**
	 * 停止录制
	 */
	public void stopWaveRecord(){
		// Only a recorder that is still running is told to stop; the reference is kept, so
		// isRecordFree() still checks it.
		if(rawThread!=null && rawThread.isRecording()){
			rawThread.stopRecord();
		}
	}
	

}
