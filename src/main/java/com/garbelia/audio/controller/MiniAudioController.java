/*
 * Wraps Android Bluetooth A2DP control for devices named in _mValidDeviceName, and gates the audio
 * mode switches it forwards to AudioChannel. The constructor registers a broadcast receiver and
 * asks the adapter for A2DP and headset proxies. Those proxies arrive later through proxyListener,
 * so until then _blueA2DP is null and A2DP queries return false. Connect and disconnect requests
 * go through requestA2DPInterface, which calls the proxy by reflection and reports to a single
 * one-shot listener. A2DP state broadcasts pass through checkBlueToothA2dpState to every
 * registered listener on mHandler's thread. setAudioAllow sets the flags that setAudioMode checks
 * before forwarding a mode.
 */
package com.garbelia.audio.controller;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.garbelia.audio.tts.LogPrint;
import com.garbelia.bluetooth.rfcomm.RfCommManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MiniAudioController {
    /************************宿主环境*******************************************/
    private final static String TAG = "Connected";
    /**
     * Holds the first controller built, whether by getInstance or by a direct constructor call;
     * later constructions do not replace it.
     */
    private static MiniAudioController instance = null;
    protected Context mContext = null;
    /**
     * Pending listener for one connect or disconnect request; notifyA2DP fires it at most once and
     * then clears it.
     */
    private OnMiniA2DPListener onMiniA2DPListener = null;
    private BluetoothAdapter _blueAdapter = null;//蓝牙设配器
    private BluetoothA2dp _blueA2DP = null;//蓝牙A2DP音频协议
    private BluetoothDevice _device = null;//当前操作的蓝牙设备
    private BluetoothHeadset _blueHeadset = null;//蓝牙耳机设备协议

    /**
     * Set from the result of startDiscovery and cleared by stopDiscovery; nothing in this class
     * reads it.
     */
    private boolean _bule_scan_device = false;//蓝牙是否处于设备扫描状态
    private AudioManager mAudioManager = null;

    /**
     * Exact, case-sensitive names accepted by isConnectValidDevice, so a device named "q-robot"
     * would not match.
     */
    protected String[] _mValidDeviceName = {"Q-Robot", "GarbeliaQ",};

    /**
     * Gate for modes 0 and 1 in setAudioMode. The constructor sets it to false, so those modes are
     * refused until setAudioAllow(1, true) is called.
     */
    public boolean allow_speaker_change = false;
    /**
     * Gate for modes 2 and 3 in setAudioMode; it starts true.
     */
    public boolean allow_recorder_change = true;

    /**
     * Receives the proxies requested in the constructor. These callbacks arrive after the
     * constructor returns, so the proxy fields stay null until then.
     */
    private BluetoothProfile.ServiceListener proxyListener = new BluetoothProfile.ServiceListener() {

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            LogPrint.w(TAG, "BluetoothProfile profile: " + profile);
            switch (profile) {
                case BluetoothProfile.HEADSET:
                    if (proxy != null) {
                        _blueHeadset = (BluetoothHeadset) proxy;
                    }
                    break;
                case BluetoothProfile.A2DP:
                    if (proxy != null) {
                        _blueA2DP = (BluetoothA2dp) proxy;
                        // Pushes the address of each already connected device to AudioChannel,
                        // with one setBtAdress call per device in list order. The device does not
                        // have to be in _mValidDeviceName.
                        List<BluetoothDevice> ps = proxy.getConnectedDevices();
                        if (ps != null) {
                            LogPrint.w(TAG, "BluetoothDevice size: " + ps.size());
                            for (int i = 0; i < ps.size(); i++) {
                                BluetoothDevice device = ps.get(i);
                                LogPrint.w(TAG, "BluetoothDevice : " + device.getName() + "|"
                                        + device.getAddress());
                                AudioChannel
                                        .getAudioChannelManager()
                                        .setBtAdress(
                                                device.getAddress());
                            }
                        }
                    }
                    break;
                case BluetoothProfile.GATT:
                    break;
                case BluetoothProfile.HEALTH:
                    break;
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            LogPrint.w(TAG, "BluetoothDevice profile: " + profile);
            switch (profile) {
                case BluetoothProfile.HEADSET:
                    break;
                case BluetoothProfile.A2DP:
                    // Resets AudioChannel when the A2DP proxy goes away and discards any exception
                    // from the reset. _blueA2DP keeps the old proxy.
                    try {
                        AudioChannel.getAudioChannelManager()
                                .reset();
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };

    /**
     * Used only for post in notifyA2DPState. It is built with the no-argument constructor, so
     * posted work runs on the looper of the thread that creates this controller.
     */
    public final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };

    /**
     * Long-lived listeners for every A2DP state broadcast, unlike onMiniA2DPListener, which serves
     * a single request.
     */
    private List<OnMiniA2DPListener> levelListenerList = new ArrayList<OnMiniA2DPListener>();
    /************************宿主环境*******************************************/

    /************************Life Cycle*****************************************/
    public MiniAudioController(Context c) {
        mContext = c;
        // instanceof is false only for null, so a null context throws here, before the receiver is
        // registered. BlueReceiver is already set at that point because field initializers run
        // before this body.
        if (mContext instanceof Context) {
        } else
            throw new IllegalStateException("Context null");
        //蓝牙A2DP状态变换广播
        registerBluetooth();
        //蓝牙设备
        _blueAdapter = BluetoothAdapter
                .getDefaultAdapter();
        //协议载体
        if (_blueAdapter instanceof BluetoothAdapter) {
            //蓝牙适配器获取A2DP协议
            _blueAdapter.getProfileProxy(mContext, proxyListener,
                    android.bluetooth.BluetoothProfile.A2DP);
            // The headset proxy lands in _blueHeadset and is used again only when onDestroy closes
            // it.
            _blueAdapter.getProfileProxy(mContext, proxyListener,
                    android.bluetooth.BluetoothProfile.HEADSET);
        } else {
            LogPrint.w("BluetoothAdapter NULL 蓝牙适配器出错！");
        }
        mAudioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
        // An existing singleton is not replaced, so a second controller works but getInstance
        // keeps returning the first.
        if (instance == null) instance = this;
        AudioChannel.getAudioChannelManager().setAudioManager(mAudioManager);
        // Mode 1 is the speaker flag, so modes 0 and 1 of setAudioMode are refused until the app
        // calls setAudioAllow(1, true).
        setAudioAllow(1, false);
    }

    //单例模式
    public static MiniAudioController getInstance() {
        // When none exists, builds the controller with the context held by RfCommManager. The
        // constructor itself already stores the new object in instance.
        if (instance == null) {
            synchronized (MiniAudioController.class) {
                if (instance == null) {
                    instance = new MiniAudioController(RfCommManager.getInstance()
                            .getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Replaces only the value getAudioManager returns; AudioChannel is not handed the new manager
     * here.
     */
    public void setAudioManager(AudioManager audio) {
        mAudioManager = audio;
    }

    public AudioManager getAudioManager() {
        return mAudioManager;
    }
    /************************Life Cycle*****************************************/

    /**
     * 检测当前已连接的有效设备的A2DP协议是否已连接
     *
     * @return
     */
    public boolean isA2DPConnect() {
        // Only the first device in the proxy's connected list is considered. If its name is not
        // valid, this returns false even when another listed device matches.
        String adress = getAlreadyConnectAddress();
        if (TextUtils.isEmpty(adress)) return false;
        return isA2DPConnect(adress);
    }

    /**
     * 检测连接对象是否是有效蓝牙设备
     *
     * @param device
     * @return
     */
    public boolean isConnectValidDevice(BluetoothDevice device) {
        // Null or unnamed devices return false; otherwise the name must equal one entry of
        // _mValidDeviceName exactly.
        if (device instanceof BluetoothDevice && !TextUtils.isEmpty(device.getName())) {
            for (String name : _mValidDeviceName) {
                if (device.getName().equals(name)) return true;
            }
        } else
            return false;
        return false;
    }

    /**
     * 检测是否已连接
     *
     * @param strMac
     * @return
     */
    public boolean isA2DPConnect(String strMac) {
        boolean result = false;
        // A malformed address returns false without touching _device.
        if (BluetoothAdapter.checkBluetoothAddress(strMac)) {
            try {
                // Overwrites the shared _device, which requestA2DPInterface also uses.
                _device = _blueAdapter.getRemoteDevice(strMac);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return result;
            }
            // Shows a long toast when the A2DP proxy has not been bound yet, and the check below
            // then yields false.
            if (_blueA2DP == null)
                Toast.makeText(mContext, "_blueA2DP协议未连接:", Toast.LENGTH_LONG)
                        .show();
            // Only STATE_CONNECTED counts, so a device that is still connecting returns false.
            if ((_blueA2DP != null) && (_device != null)
                    && (_blueA2DP
                    .getConnectionState(_device) == BluetoothProfile.STATE_CONNECTED)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * One-shot delivery: the pending listener is cleared after firing, and also when there was
     * none. Events used are 0 for failed or disconnected and 2 for connected.
     */
    private void notifyA2DP(int event, BluetoothDevice device) {
        if (onMiniA2DPListener != null)
            onMiniA2DPListener.OnA2DPEventNotify(event, device);
        onMiniA2DPListener = null;
    }

    public interface OnMiniA2DPListener {
        void OnA2DPEventNotify(int ev, BluetoothDevice device);
    }

    /**
     * 通过该方法连接或断开指定mac地址对应的设备的A2DP协议
     *
     * @param strMac 蓝牙设备地址
     * @param m      连接或断开
     * @return
     */
    private boolean requestA2DPInterface(String m, String strMac) {
        // Returns true if the device is already connected, is connecting, or the reflective call
        // succeeded. Failure paths notify the pending listener with event 0. The connecting path
        // notifies nobody, so the listener stays pending until checkBlueToothA2dpState sends event
        // 2.
        boolean result = false;
        // The do-while(false) lets each check break out to the single return below.
        do {
            if (!BluetoothAdapter.checkBluetoothAddress(strMac)) {
                notifyA2DP(0, null);
                break;
            }
            if (!(_blueAdapter instanceof BluetoothAdapter)) {
                notifyA2DP(0, null);
                break;
            }
            try {
                _device = _blueAdapter.getRemoteDevice(strMac);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // Returns directly instead of breaking. The device passed on is whatever _device
                // held before this call.
                notifyA2DP(0, _device);
                return false;
            }
            if ((_blueA2DP == null) || (_device == null)) {
                notifyA2DP(0, _device);
                break;
            }
            int state = _blueA2DP.getConnectionState(_device);
            System.out.println("state:" + state);
            // Already connected counts as success for either request string, and the listener gets
            // event 2 at once.
            if (state == BluetoothProfile.STATE_CONNECTED) {
                notifyA2DP(2, _device);
                result = true;
                break;
            }
            // Nothing is notified here, so the pending listener stays set.
            if (state == BluetoothProfile.STATE_CONNECTING) {
                result = true;
                break;
            }
            //反射,调用bluetoothA2dp的connect或disconnect方法。
            Class<? extends BluetoothA2dp> clazz = _blueA2DP
                    .getClass();
            Method method;
            try {
                // Looks up the public method with this name that takes one BluetoothDevice on the
                // proxy's runtime class. Any lookup or invocation exception goes to the catch and
                // then to event 0.
                method = clazz.getMethod(m, new Class[]{BluetoothDevice.class});
                // A disconnect always notifies event 0, even when the call returned false.
                if (m.compareTo("disconnect") == 0) {
                    boolean bplay = _blueA2DP.isA2dpPlaying(_device);
                    result = (Boolean) method.invoke(_blueA2DP,
                            _device);
                    if (result && bplay) {
                    }
                    notifyA2DP(0, _device);
                    break;
                }
                if (m.compareTo("connect") == 0) {
                    boolean bplay = _blueA2DP.isA2dpPlaying(_device);
                    result = (Boolean) method.invoke(_blueA2DP,
                            _device);
                    // A successful connect call returns without notifying. The listener waits for
                    // the later STATE_CONNECTED broadcast.
                    if (!result) notifyA2DP(0, _device);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when the method name is neither connect nor disconnect, or after an
            // exception.
            notifyA2DP(0, _device);
        } while (false);

        return result;
    }

    /**
     * 连接未开放播放协议的设备
     *
     * @param strMac
     * @param listener
     * @return
     */
    public boolean requestA2DPConnect(String strMac, OnMiniA2DPListener listener) {
        // A listener already pending from an earlier request is kept, and the new one is dropped.
        if (onMiniA2DPListener == null)
            onMiniA2DPListener = listener;
        return requestA2DPInterface("connect", strMac);
    }

    /**
     * 断开已连接的设备A2DP协议
     *
     * @param strMac
     * @return
     */
    public boolean requestA2DPDisConnect(String strMac) {
        // No listener is set here, so a listener left pending by an earlier connect request
        // receives this request's event.
        return requestA2DPInterface("disconnect", strMac);
    }

    /**
     * Returns null, not an empty list, while the A2DP proxy is unbound.
     */
    private List<BluetoothDevice> getConnectList() {
        List<BluetoothDevice> connectList = null;
        if (_blueA2DP != null) {
            connectList = _blueA2DP
                    .getConnectedDevices();
        } else {
            Log.w(TAG, "A2DP no connect");
        }
        return connectList;
    }

    /**
     * 获取已连接的有效设备
     *
     * @return
     */
    public BluetoothDevice getAlreadyConnectDevice() {
        // Example: with devices ["Q-Robot", "Speaker"] connected, the first is returned; with
        // ["Speaker", "Q-Robot"], the result is null.
        List<BluetoothDevice> bd = getConnectList();
        if (bd != null && bd.size() > 0 &&
                isConnectValidDevice(bd.get(0))) return bd.get(0);
        return null;
    }

    /**
     * 获取已连接的Mac
     *
     * @return
     */
    public String getAlreadyConnectAddress() {
        BluetoothDevice bd = getAlreadyConnectDevice();
        // isConnectValidDevice also handles the null device that can come back from the call
        // above.
        if (isConnectValidDevice(bd)) return bd.getAddress();
        return null;
    }
    /************************蓝牙A2DP协议接口*****************************************/

    /************************蓝牙配对接口******************************************/

    /**
     * 注册回调接口
     * 重复设置不添加
     *
     * @param l
     */
    public void setOnMiniA2DPListener(OnMiniA2DPListener l) {
        // Duplicates are found with equals, so adding the same listener twice keeps one entry.
        if (l != null && !levelListenerList.contains(l)) {
            levelListenerList.add(l);
        }
    }

    /**
     * Null or unregistered listeners are ignored.
     */
    public void reMoveMiniA2DPListener(OnMiniA2DPListener l) {
        if (l != null && levelListenerList.contains(l)) {
            levelListenerList.remove(l);
        }
    }

    /**
     * 在退出程序时调用
     */
    public void onDestroy() {
        try {
            // BlueReceiver is set to null after unregistering, so a second onDestroy skips
            // unregisterReceiver. Any exception from these steps is discarded.
            if (mContext != null && BlueReceiver != null) {
                mContext.unregisterReceiver(BlueReceiver);
            }
            BlueReceiver =null;
            if (_blueAdapter != null) {
                _blueAdapter.closeProfileProxy(
                        android.bluetooth.BluetoothProfile.A2DP, _blueA2DP);
                _blueAdapter.closeProfileProxy(
                        android.bluetooth.BluetoothProfile.HEADSET, _blueHeadset);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 开始扫描范围内的蓝牙设备
     *
     * @return
     */
    public boolean startDiscovery() {
        // Reads the default adapter again on each call, replacing the one found in the
        // constructor.
        _blueAdapter = BluetoothAdapter
                .getDefaultAdapter();
        if (!(_blueAdapter instanceof BluetoothAdapter)) {
            LogPrint.w(TAG, "蓝牙设备适配器获取错误！");
            return false;
        }
        if ((_blueAdapter instanceof BluetoothAdapter)
                && !_blueAdapter.isEnabled())
            return false;
        // Cancels a running discovery before starting a new one.
        if (_blueAdapter.isDiscovering()) {
            _blueAdapter.cancelDiscovery();
        }
        LogPrint.w(TAG, "开始扫描范围内蓝牙设备！");
        // Stores the adapter's own result, so false here means the start request failed.
        _bule_scan_device = _blueAdapter.startDiscovery();
        return _bule_scan_device;
    }

    //是否开启蓝牙
    public boolean isEnable() {
        _blueAdapter = BluetoothAdapter
                .getDefaultAdapter();
        if ((_blueAdapter instanceof BluetoothAdapter)
                && _blueAdapter.isEnabled())
            return true;
        return false;
    }

    public boolean stopDiscovery() {
        // Cleared before any check, so the flag is false even when the adapter is missing or
        // disabled.
        _bule_scan_device = false;
        _blueAdapter = BluetoothAdapter
                .getDefaultAdapter();
        if (!(_blueAdapter instanceof BluetoothAdapter)
                || !_blueAdapter.isEnabled())
            return false;
        // Returns the cancel result while discovering, and true when nothing was running.
        if (_blueAdapter.isDiscovering()) {
            return _blueAdapter.cancelDiscovery();
        }
        return true;
    }

    private void registerBluetooth() {
        // With a null context nothing is registered, though the constructor has already thrown in
        // that case.
        if (mContext != null) {
            LogPrint.w(TAG, "--------------------Register Bluetooth BroadCast--------------------");
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            // Of these actions, only the A2DP connection-state change leads to work beyond
            // logging.
            filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            mContext.registerReceiver(BlueReceiver,
                    filter);
        }
    }

    /**
     * 通知状态
     *
     * @param device
     * @param state
     */
    public void notifyA2DPState(final BluetoothDevice device, final int state) {
        // Skips posting when no listener is registered. Otherwise the listeners present when the
        // Runnable runs, not when it was posted, are called on mHandler's thread.
        if (levelListenerList.size() > 0)
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnMiniA2DPListener l : levelListenerList) {
                        l.OnA2DPEventNotify(state, device);
                    }
                }
            });
    }

    private BroadcastReceiver BlueReceiver = new BroadcastReceiver() {
        /* 搜索蓝牙设备：
         1.开始搜索： ACTION_DISCOVERY_STARTED
        2搜索到设备：ACTION_FOUND
                配对状态改变：ACTION_BOND_STATE_CHANGED
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogPrint.w(TAG, "Bluetooth Broadcast Action:" + action);
            // Found devices are only null-checked here, and nothing is reported for them.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) {
                    LogPrint.w(TAG, "device=null");
                    return;
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED
                    .equals(action)) {
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                    .equals(action)) {
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED
                    .equalsIgnoreCase(action)) {
                BluetoothDevice mdevice = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                LogPrint.w(TAG, "ACTION_BOND_STATE_CHANGED "
                        + mdevice);
            } else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED
                    .equalsIgnoreCase(action)) {
                BluetoothDevice mdevice = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A missing state becomes -1, which matches no case in checkBlueToothA2dpState;
                // newState on the next line is only logged.
                int istate = intent.getIntExtra(android.bluetooth.BluetoothProfile.EXTRA_STATE, -1);
                int newState = intent.getIntExtra(android.bluetooth.BluetoothProfile.EXTRA_STATE, android.bluetooth.BluetoothProfile.STATE_DISCONNECTED);
                LogPrint.w(TAG, "BluetoothA2dp ACTION_CONNECTION_STATE_CHANGED ："
                        + istate + "|" + newState + "," + mdevice);
                if (null != mdevice) {
                    // Devices outside _mValidDeviceName are passed on as well.
                    checkBlueToothA2dpState(mdevice, istate);
                }
            } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED
                    .equalsIgnoreCase(action)) {

            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equalsIgnoreCase(action)) {

            }

        }
    };
    /**
     * Address of the last valid device seen connecting or connected. This class never clears it,
     * so it survives a disconnect.
     */
    private String try_address = null;

    public String getTryA2DpAddress() {
        return try_address;
    }

    /**
     * @param state 0=已断开 | 1=正在连接 | 2=已连接 | 3=正在断开
     */
    private void checkBlueToothA2dpState(final BluetoothDevice device, int state) {
        // The address goes to AudioChannel before the switch for every state value, including -1
        // and devices outside _mValidDeviceName.
        LogPrint.w(TAG, "bluetooth info:" + device.getName() + " | " + device.getAddress());
        AudioChannel.getAudioChannelManager().setBtAdress(device.getAddress());
        switch (state) {
            case BluetoothProfile.STATE_DISCONNECTED://已断开
                LogPrint.w(TAG, "已断开......");
                notifyA2DPState(device, BluetoothProfile.STATE_DISCONNECTED);
                break;
            case BluetoothProfile.STATE_CONNECTING://正在连接
                LogPrint.w(TAG, "正在连接......");
                if (isConnectValidDevice(device))
                    try_address = device.getAddress();
                notifyA2DPState(device, BluetoothProfile.STATE_CONNECTING);
                break;
            case BluetoothProfile.STATE_CONNECTED://已连接
                // Fires the one-shot listener from requestA2DPConnect with event 2 before the
                // general broadcast.
                notifyA2DP(2, device);
                notifyA2DPState(device, BluetoothProfile.STATE_CONNECTED);
                if (isConnectValidDevice(device))
                    try_address = device.getAddress();
                break;
            case BluetoothProfile.STATE_DISCONNECTING://正在断开
                LogPrint.w(TAG, "正在断开......");
                notifyA2DPState(device, BluetoothProfile.STATE_DISCONNECTING);
                break;
        }
    }

    /**
     * 应用层发起控制
     *
     * @param mode  播放，还是录制
     * @param allow
     */
    public void setAudioAllow(int mode, boolean allow) {
        // Mode 0 sets the recorder flag and 1 the speaker flag; other values change nothing.
        if (mode == 0) {
            allow_recorder_change = allow;
        } else if (mode == 1) {
            allow_speaker_change = allow;
        }
    }

    /**
     * 针对入口代码,进行输入或输出的限制
     *
     * @param mode
     * @return
     */
    public int setAudioMode(int mode) {
        // flagRet stays 0 when the AudioChannel call throws. Example with default flags: mode 2 is
        // forwarded, mode 0 returns 5, and -1 is always forwarded.
        int flagRet = 0;
        try {
            // Modes 2 and 3 are gated by the recorder flag, 0 and 1 by the speaker flag, and -1
            // passes without any flag.
            if (allow_recorder_change && (mode == 2
                    || mode == 3)) {
                flagRet = AudioChannel.getAudioChannelManager().setAudioMode(mode);
            } else if (allow_speaker_change &&
                    (mode == 1
                            || mode == 0)) {
                flagRet = AudioChannel.getAudioChannelManager().setAudioMode(mode);
            } else if (mode == -1) {
                flagRet = AudioChannel.getAudioChannelManager().setAudioMode(mode);
            } else {
                System.out.println("chanel change unEnable");
                // 5 marks a refused or unmatched mode, for example mode 4, or mode 1 while speaker
                // changes are off.
                flagRet = 5;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flagRet;
    }

}
