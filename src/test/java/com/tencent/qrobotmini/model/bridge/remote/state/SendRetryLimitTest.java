package com.tencent.qrobotmini.model.bridge.remote.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.qrobotmini.R;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteBattery;
import com.tencent.qrobotmini.model.bridge.remote.RemoteControlFactory;
import com.tencent.qrobotmini.model.setting.WifiHome;
import com.tencent.qrobotmini.start.Servers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import appserver.AppServer;

/**
 * The rule under sending to the robot: a command that cannot be sent is tried again each second
 * by the maintenance thread, each failure counted and told to the listeners, until more than 30
 * failures have been counted; the Application shows the send failure at most once in 5 s.
 */
@RunWith(RobolectricTestRunner.class)
public class SendRetryLimitTest {

    /** The app reads the servers' addresses while its Application is created, before the test method. */
    @BeforeClass
    public static void addresses() {
        AppServer.start();
    }

    @Test
    public void retriesEachSecondUntilMoreThan30FailuresAndToastsOnceIn5Seconds() {
        List<Integer> sendFailures = new CopyOnWriteArrayList<>();
        List<Integer> failures = new CopyOnWriteArrayList<>();
        AbsXmppActionState state = SendMessageState.getInstance();
        state.addOnXmppStateChangeListener(new IXmppActionState.OnXmppStateChangeListener() {
            @Override
            public void onXmppNormal() {
            }

            @Override
            public void onXmppException(int errorType) {
                failures.add(errorType);
                if (errorType == ERROR_TYPE_SEND_FAIL) {
                    sendFailures.add(errorType);
                }
            }
        });
        Activity home = WifiHome.home(null);
        // the sending state, as after a login, on a link that no longer carries messages
        state.setCurrentXmppState(state);
        int toasts = ShadowToast.shownToastCount();
        RemoteControlFactory.getImplOf(IRemoteBattery.class).sendBatteryCommand();
        assertTrue(Servers.waitFor(() -> ShadowToast.shownToastCount() > toasts, 2000));
        assertEquals(home.getString(R.string.not_network_message), ShadowToast.getTextOfLatestToast());

        // tried again at once by the maintenance thread, then once a second
        assertTrue(Servers.waitFor(() -> sendFailures.size() >= 3, 4000));
        assertTrue(sendFailures.size() <= 4);
        // the retries end once more than 30 failures are counted
        assertTrue(Servers.waitFor(() -> failures.size() > 30, 60000));
        int counted = sendFailures.size();
        Servers.waitFor(() -> false, 2500);
        assertEquals(counted, sendFailures.size());
        assertTrue(counted <= 31);
        // one toast for the first failure and at most one for each 5 s after it
        int shown = ShadowToast.shownToastCount() - toasts;
        assertTrue(shown >= 1 && shown < counted / 3);
    }
}
