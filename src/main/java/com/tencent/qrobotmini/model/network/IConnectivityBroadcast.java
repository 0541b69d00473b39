/*
 * Contract for a connectivity watcher that can be registered, unregistered and given one observer;
 * the observer receives a reachability flag plus one of the four type constants defined in the
 * nested interface.
 */
package com.tencent.qrobotmini.model.network;

public interface IConnectivityBroadcast {
    public void regiterBroadcast();

    public void unregiterBroadcast();
    
    public void setnNetwrokConnectChangeObserver(OnNetwrokConnectChangeObserver observer);

    public interface OnNetwrokConnectChangeObserver {
        /**
         *  type：网络类型
         */
        public static final int TYPE_WIFI   = 1;
        public static final int TYPE_ETHERNET   = 2;
        public static final int TYPE_MOBILE   = 3;
        
        public static final int TYPE_NONE   = 4;
        
        public void onConnectChange(boolean isRemoteConnect,int type);
    }
}
