/*
 * Runs a two-stage login: QQ authorization through ITencentLoginModel, then a login to the device
 * SDK through ISmartLinkLoginModel. The static shortcuts look up both implementations via
 * getImplOf. simpleLogin chains the stages: a QQ success hands its LoginInfoBean to
 * loginSmartLink, and a failure in either stage becomes one message string for
 * OnSimpleLoginListener.onLoginFail. Forwarding an Activity's onActivityResult to the static
 * onActivityResult passes the authorization result to the login model's IUiListener. The factory
 * maps each interface to its package-private implementation and builds both with the same fixed
 * integer app id.
 */
package com.tencent.qrobotmini.model.bridge.logintencent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.isux.tonytony.factory.AbsFactory;
import com.tencent.isux.tonytony.util.Log;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * 注意: 此工厂为公开工厂，用以返回各相关Model的实现类，
 */
public class LoginFactory extends AbsFactory {

    private static final String TAG = "LoginFactory";

    protected LoginFactory(IFactoriesHolder factoriesHolder) {
        super(factoriesHolder);
        Log.d(TAG, "new LoginFactory");
    }
/*--------------------------------------------------快捷调用--------------------------------------------------------*/

    public static boolean isQQLogined() {
        // Each getter reads stored JSON and yields null when the entry is empty or cannot be
        // parsed, so both must be parseable for a true result.
        ITencentLoginModel.LoginInfoBean infobean = getImplOf(ITencentLoginModel.class).getLocalLoginInfoBean();
        ITencentLoginModel.QQUserBean userbean = getImplOf(ITencentLoginModel.class).getLocalUserInfoBean();

        return infobean != null && userbean != null;
    }

    public static void clearQQLoginBean() {
        // Only the login-info entry is overwritten with an empty string; stored user info stays,
        // but isQQLogined still returns false because the login-info bean now reads back as null.
        getImplOf(ITencentLoginModel.class).clearLocalLoginInfoBean();
    }

    /**
     * 简单地QQ授权登录物联网账号
     */
    public static void simpleLogin(final Activity activity, final OnSimpleLoginListener listener) {
        // The Activity serves as the QQ login UI host and also as the Context for the device
        // login; listener may be null, and every callback checks it.
        getImplOf(ITencentLoginModel.class).loginQQ(activity, new ITencentLoginModel.OnTencentLoginListener() {
            @Override
            public void onLoginQQSuccess(final ITencentLoginModel.LoginInfoBean bean) {
                // The second stage starts only on QQ success, which TencentLoginModel reports only
                // after the user profile has also loaded; the bean's openid and access_token are
                // what the device login uses.
                getImplOf(ISmartLinkLoginModel.class).loginSmartLink(activity, bean, new ISmartLinkLoginModel.OnLoginSmartLinkListener() {
                    @Override
                    public void onLoginSmartLinkSuccess() {
                        if (listener != null) {
                            listener.onLoginSuccess();
                        }
                    }

                    @Override
                    public void onLoginSmartLinkFail(int errCode) {
                        // For example, SmartLinkLoginModel reports -1 for a null bean, giving
                        // "QQ物联登录失败, Error Code: -1".
                        String errMsg = "QQ物联登录失败, Error Code: " + errCode;
                        Log.w(TAG, errMsg);
                        if (listener != null) {
                            listener.onLoginFail(errMsg);
                        }
                    }
                });
            }

            @Override
            public void onLoginQQFail(String errMsg, Throwable throwable) {
                // Joins the model's message and the throwable's message on two lines; a failed
                // profile load gives "QQ授权失败: Load QQUserInfo Fail,\nLoad QQUserInfo Fail".
                String failMsg = "QQ授权失败: " + errMsg + ",\n" + throwable.getMessage();
                Log.w(TAG, failMsg, throwable);
                if (listener != null) {
                    listener.onLoginFail(failMsg);
                }
            }
        });
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Fetches the same wrapper listener that loginQQ passed to Tencent.login, so the forwarded
        // result reaches the pending login.
        IUiListener loginlistener = LoginFactory.getImplOf(LoginFactory.ITencentLoginModel.class).getLoginListener();
        Tencent.onActivityResultData(requestCode, resultCode, data, loginlistener);
        // For this one fixed request/result code pair, the data is also handed to
        // handleResultData, but only when a listener exists.
        if (requestCode == 10100) {
            if (resultCode == 11101) {
                if (loginlistener != null) {
                    Tencent.handleResultData(data, loginlistener);
                }
            }
        }
    }

    /**
     * The single callback for simpleLogin; onLoginFail receives the combined message from
     * whichever stage failed.
     */
    public interface OnSimpleLoginListener {
        void onLoginSuccess();
        void onLoginFail(String errMsg);
    }
/*--------------------------------------------------快捷调用--------------------------------------------------------*/


    public static <T> T getImplOf(Class<T> interfacee) {
        // Resolves this factory through the shared factories holder and asks it for the
        // implementation of the given interface; every static shortcut above goes through here.
        return getFactoriesHolder().getFactory(LoginFactory.class).getImplFor(interfacee);
    }

    /*----------------------------------------接口--------------------------------------------*/

    public interface ITencentLoginModel {
        /**
         * The listener gets success only after both the authorization and the user profile have
         * been loaded and saved.
         */
        void loginQQ(Activity activity, OnTencentLoginListener loginListener);

        /**
         * Both local getters return null when nothing is stored or the stored JSON cannot be
         * parsed.
         */
        QQUserBean getLocalUserInfoBean();
        LoginInfoBean getLocalLoginInfoBean();
        void clearLocalLoginInfoBean();
        /**
         * 获取当前授权登录用户的头像Url
         */
        String getAvatarUrl();

        /**
         * The IUiListener that LoginFactory.onActivityResult feeds SDK results into.
         */
        IUiListener getLoginListener();

        /**
         * 加载用户信息监听器
         */
        interface OnLoadInfoObserver {
            void onLoadFinish(QQUserBean bean);
        }

        /**
         * QQ登录监听器
         */
        interface OnTencentLoginListener {
            void onLoginQQSuccess(LoginInfoBean bean);
            void onLoginQQFail(String errMsg, Throwable throwable);
        }

        /**
         * QQ用户信息Bean
         */
        public class QQUserBean {
            public Integer ret;
            public String msg;
            public Integer isLost;
            public String nickname = "";
            public String gender = "";
            public String province;
            public String city;
            /**
             * getAvatarUrl returns this field.
             */
            public String figureurl_qq_1 = "";
            public String figureurl_qq_2 = "";
            public String figureurl_1 = "";
            public String figureurl = "";
            public String figureurlQq1;
            public String figureurlQq2;
            public String figureurl1;
            public String figureurl2;
            public String isYellowVip;
            public String vip;
            public String yellowVipLevel;
            public String level;
            public String isYellowYearVip;
        }

        /**
         * QQ登录授权授权信息Bean
         */
        class LoginInfoBean {
            /**
             * openid and access_token feed loadUserInfo and the device login; expires_in is passed
             * to the SDK as a decimal string.
             */
            public String openid = "";
            public String access_token;
            public String pay_token;
            public String pf;
            public String pfkey;
            public String msg;
            public long login_cost;
            public long query_authority_cost;
            public long authority_cost;
            public long expires_in;
            public long ret;
        }
    }

    public interface ISmartLinkLoginModel {
        /**
         * Reports the outcome once through loginListener, asynchronously and after a delay.
         */
        void loginSmartLink(Context context, ITencentLoginModel.LoginInfoBean loginInfoBean, OnLoginSmartLinkListener loginListener);

        boolean isSmartLinkLogined();

        /**
         * QQ物联登录监听器
         */
        interface OnLoginSmartLinkListener {
            void onLoginSmartLinkSuccess();
            void onLoginSmartLinkFail(int errCode);
        }
    }

    /*----------------------------------------接口--------------------------------------------*/

    /*----------------------------------------实现--------------------------------------------*/
    @Override
    protected void onMapInterfaceAndImplForSupportedModels(TagKeyMap<Class> manualMap) {
        // Pairs each public interface with its package-private implementation class.
        manualMap.put(ITencentLoginModel.class, TencentLoginModel.class);
        manualMap.put(ISmartLinkLoginModel.class, SmartLinkLoginModel.class);
    }

    @Override
    protected <T> T onNewModelInstanceManual(Class<T> implClass) {
        // Both models are built with the factory's Context and the same integer app id; any other
        // class falls through to the base implementation.
        if (TencentLoginModel.class.equals(implClass)) {
            return (T) new TencentLoginModel(getContext(), 222222);
        }
        if (SmartLinkLoginModel.class.equals(implClass)) {
            return (T) new SmartLinkLoginModel(getContext(), 222222);
        }
        return super.onNewModelInstanceManual(implClass);
    }
    /*----------------------------------------实现--------------------------------------------*/
}
