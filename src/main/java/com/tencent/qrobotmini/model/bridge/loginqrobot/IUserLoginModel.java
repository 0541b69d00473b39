package com.tencent.qrobotmini.model.bridge.loginqrobot;

/**用户登录的模型接口
 */
public interface IUserLoginModel {
	/**注册用户并登录到服务器*/
    public void regiterAndLoginToServer(final String openId,final String sn,final OnRegAndLoginObserver observer);
    
    /**保存用户信息到本地*/
    public void saveUserInfoToLocal(final String qid,final String did);
    
    /**加载本地用户信息*/
    public void loadLocalForUserInfo(final OnLoadUserInfoObserver observer);
    
    /**用户注册和登录后的回调*/
    public static interface OnRegAndLoginObserver{
    	/**如果有登录异常操作，如注册、登录等
    	 * @param e 异常对象*/
    	public void onActionError(Exception e);
    	/**登录完成之后的回调，侦听异常后叫不会被调用*/
    	public void onActionFinish(final String qid, final String did);
    }
    /**加载本地用户信息后的回调*/
    public static interface OnLoadUserInfoObserver{
    	/**加载完成回调*/
    	public void onLoadFinish(final String qid, final String did);
    }
}
