/*
 * Sends the light on/off command built by CommandFactory to the remote device through the shared
 * action state; it claims no incoming operations, so executeHandlerCommand always returns false.
 */
package com.tencent.qrobotmini.model.bridge.remote;

import com.tencent.qrobotmini.model.bridge.remote.state.AbsXmppActionState;

class RemoteLightModel implements IRemoteLightModel {

    public RemoteLightModel() {
    }

    @Override
    public boolean executeHandlerCommand(String operation, String valueJson) {
        return false;
    }

    @Override
    public void onRemoteLightOnOff() {
        String sendJson = CommandFactory.getLightOnOffCommand();
        AbsXmppActionState.getInstance().sendRemoteCommand(sendJson);
    }

}
