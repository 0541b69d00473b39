/*
 * Registers which class implements each remote interface. getImplOf finds this factory through the
 * shared holder and asks it for the implementation of the given interface.
 */
package com.tencent.qrobotmini.model.bridge.remote;

import com.tencent.isux.tonytony.factory.AbsFactory;

/**
 * 遥控相关模型的工厂
 */
public class RemoteControlFactory extends AbsFactory {

    protected RemoteControlFactory(IFactoriesHolder factories) {
        super(factories);
    }

    public static <T> T getImplOf(Class<T> cls) {
        return getFactoriesHolder().getFactory(RemoteControlFactory.class).getImplFor(cls);
    }

    @Override
    protected void onMapInterfaceAndImplForSupportedModels(
            TagKeyMap<Class> mapping) {
        // Each put pairs an interface with its implementation; these five are the pairs this
        // factory registers.
        mapping.put(IRemoteLightModel.class, RemoteLightModel.class);// 开关灯的指令
        mapping.put(IRemoteBattery.class, RemoteBatteryModel.class);// 电池相关的接口
        mapping.put(IRemoteDownloadModel.class, RemoteDownloadModel.class);// 下载操作
        mapping.put(IRemoteVolumeModel.class, RemoteVolumeModel.class);// 调音量获取音量,音量值
        mapping.put(IRemotePlayMusicModel.class, RemotePlayMusicModel.class);// 播放音乐
    }
}
