/*
 * Sends volume and heartbeat commands to the remote device and turns the device's volume reply
 * into observer callbacks. Each execut method builds a JSON command string through CommandFactory
 * and hands it to the current XMPP state object, which queues it and acts on it. Replies come back
 * through executeHandlerCommand, which the state layer calls with the operation name and the value
 * re-serialized as JSON text. Observers in the set then get the parsed volume.
 */
package com.tencent.qrobotmini.model.bridge.remote;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.model.bridge.remote.comm.DeviceCommand;
import com.tencent.qrobotmini.model.bridge.remote.state.AbsXmppActionState;
import com.tencent.qrobotmini.model.support.server.json.SimpleGsonTool;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

class RemoteVolumeModel implements IRemoteVolumeModel {
    private static final String TAG = "RemoteVolumeModel";
    /**
     * A HashSet, so registering the same observer twice keeps one entry, and the notification
     * order is not fixed.
     */
    private Set<OnRemoteVolumeObserver> mRemoteVolumeObservers = new HashSet<>();

    public RemoteVolumeModel() {
    }

    public void setOnRemoteVolumeObserver(OnRemoteVolumeObserver mRemoteVolumeObserver) {
        if (mRemoteVolumeObservers != null && mRemoteVolumeObserver != null) {
            this.mRemoteVolumeObservers.add(mRemoteVolumeObserver);
        }
    }

    public void removeOnRemoteVolumeObserver(OnRemoteVolumeObserver mRemoteVolumeObserver) {
        if (mRemoteVolumeObservers != null && mRemoteVolumeObserver != null) {
            this.mRemoteVolumeObservers.remove(mRemoteVolumeObserver);
        }
    }

    public void executVolumeUp() {
        String command = CommandFactory.getVolumeUpCommand();
        AbsXmppActionState.getInstance().sendRemoteCommand(command);
    }

    public void executVolumeDown() {
        String command = CommandFactory.getVolumeDownCommand();
        AbsXmppActionState.getInstance().sendRemoteCommand(command);
    }

    /**
     * The volume goes out as a bare JSON number, e.g. 50 becomes
     * {"value":50,"operation":"set_volume"}.
     */
    public void executSetVolume(int volume) {
        String command = CommandFactory.getSetVolumeCommand(volume);
        AbsXmppActionState.getInstance().sendRemoteCommand(command);
    }

    public void executVolumeGet() {
        String command = CommandFactory.getVolumeGetCommand();
        AbsXmppActionState.getInstance().sendRemoteCommand(command);
    }

    public void executeRemoteHeartbeatPackage() {

        final String command = CommandFactory.getHeartbeatPackageCommand();
        AbsXmppActionState.getInstance().sendRemoteCommand(command);
    }

    /**
     * Returns true only when the operation is the device's get-volume reply and parsing and
     * notification finish. Any other operation, or an exception while parsing or notifying,
     * returns false, so the caller offers the message to the next model.
     */
    public boolean executeHandlerCommand(String operation, String value) {
        try {
            if (TextUtils.equals(DeviceCommand.DEVICE_ACTION_GET_VOLUME, operation)) {
                Log.i(TAG, operation + " >> " + value);
                Type type = new TypeToken<GetVolumeBean>() {
                }.getType();
                GetVolumeBean getLoopBean = SimpleGsonTool.getEntity(value, type);
                // Every observer gets the same pair, e.g. volume_value 30 with volume_max 100.
                for (OnRemoteVolumeObserver mRemoteVolumeObserver : mRemoteVolumeObservers) {
                    mRemoteVolumeObserver.onGetVolume(getLoopBean.volume_value, getLoopBean.volume_max);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Gson target for the volume reply; the field names must match the JSON keys volume_value and
     * volume_max.
     */
    public static class GetVolumeBean {
        public int volume_value;
        public int volume_max;
    }

}
