/*
 * Registration contract: start or restart pairing mode and learn the outcome through
 * OnRegDeviceObserver.
 */
package com.tencent.qrobotmini.model.bridge.remote;

public interface IRemoteRegisterModel extends IRemoteActionModel {

    /**
     * 开启注册模式,使玩具进入连接模式
     */
    void regiterCommunication(OnRegDeviceObserver observer);

    /**
     * 用于再进入注册模式
     */
    void resetRegiterCommunication(OnRegDeviceObserver observer);

    class RegiterParam {
        public String nikename;
        public String openid;
        public String deviceid;

        public RegiterParam() {
        }

        /**
         * The first parameter is spelled nikenam and stored in nikename; the no-argument
         * constructor leaves all three fields null.
         */
        public RegiterParam(String nikenam, String openid, String deviceid) {
            this.nikename = nikenam;
            this.openid = openid;
            this.deviceid = deviceid;
        }
    }

    interface OnRegDeviceObserver {
        /**
         * 注册成功
         */
        void onRegFinish();

        /**
         * 注册失败
         */
        void onRegError(Throwable throwable);
    }


}
