package com.tencent.qrobotmini.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.connect.UserInfo;
import com.tencent.qrobotmini.model.bridge.logintencent.LoginFactory;
import com.tencent.qrobotmini.start.Servers;
import com.tencent.tauth.Tencent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/** The device search logs in to QQ when no login is stored, stores it, and reuses it on later visits. */
@RunWith(RobolectricTestRunner.class)
public class QQLoginTest {

    /** The app's server replacement starts before the Application, which builds its server clients. */
    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    @Test
    public void searchLogsInToQQWhenNoLoginIsStoredAndKeepsIt() {
        Servers.start();
        System.setProperty("qrmini.iot.nearby", "QRSN0101");
        SharedPreferences stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences("tencent_login", Context.MODE_PRIVATE);
        assertFalse(LoginFactory.isQQLogined());

        WifiSetupSteps.searchScreen();
        assertTrue(LoginFactory.isQQLogined());
        assertTrue(stored.getString("login_info_flag", "").contains(Tencent.TEST_OPENID));
        assertTrue(stored.getString("user_info_flag", "").contains(UserInfo.TEST_NICKNAME));
        assertEquals(UserInfo.TEST_NICKNAME, LoginFactory.getImplOf(LoginFactory.ITencentLoginModel.class)
                .getLocalUserInfoBean().nickname);

        // on a later start the stored QQ login goes straight to the IoT login
        ShadowToast.reset();
        WifiSetupSteps.searchScreen();
        assertTrue(ShadowToast.showedToast("登录QQ物联成功"));
        assertFalse(ShadowToast.showedToast("正在请求QQ授权..."));
    }
}
