package com.tencent.qrobotmini.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.garbelia.minifamily.connected.WebServerManager;
import com.garbelia.minifamily.utils.MiniPrefManager;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;
import com.tencent.qrobotmini.utils.BulethoothUtils;
import com.tencent.tauth.Tencent;

import appserver.BtAccounts;
import btrobot.BtRobot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * "no device" signs in with QQ on the trial server and opens the home in trial form; an
 * account that has a robot is asked first; pairing a robot ends the trial.
 */
@RunWith(RobolectricTestRunner.class)
public class TrialTest {

    @Test
    public void trialWithoutRobotUntilARobotIsPaired() {
        Servers.start();
        BtRobot robot = Servers.robot();
        Activity connect = Screens.open(BtStart.launch());
        connect.findViewById(R.id.connect_no_device).performClick();
        assertEquals(HomeActivity.class.getName(), BtStart.next(10000).getComponent().getClassName());
        assertTrue(BulethoothUtils.isTrialStatus());
        // the new user is registered on the trial base with its openid as hardware id, and the DID it gets
        // back is stored for taril_address at once, with no chip-id requests to a robot that isn't there
        BtAccounts.User[] trial = new BtAccounts.User[1];
        assertTrue(Servers.waitFor(() -> (trial[0] = BtAccounts.USERS.get(Tencent.TEST_OPENID)) != null
                && trial[0].deviceid != null, 6000));
        assertEquals(Tencent.TEST_OPENID, BtAccounts.DEVICES.get(trial[0].deviceid).hid);
        assertEquals(trial[0].deviceid, MiniPrefManager.getInstance().getRobotDid(WebServerManager.taril_address));

        // an account that has a robot of its own is asked first
        BtAccounts.User owner = new BtAccounts.User();
        owner.qid = Tencent.TEST_OPENID;
        owner.deviceid = "100001";
        BtAccounts.USERS.put(owner.qid, owner);
        connect.findViewById(R.id.connect_no_device).performClick();
        Intent ask = BtStart.next(10000);
        assertEquals(ExperienceDialogActivity.class.getName(), ask.getComponent().getClassName());
        Activity dialog = Screens.open(ask);
        dialog.findViewById(R.id.connect_share_gifts).performClick();
        // back to the connect screen, which is still open
        assertTrue(dialog.isFinishing());

        connect.findViewById(R.id.btn_complete_settings).performClick();
        Activity paired = Screens.open(Screens.nextStarted(0));
        assertTrue(Servers.waitFor(() -> robot.count(0x24) > 0, 10000));
        paired.findViewById(R.id.login_connect_success_next).performClick();
        assertFalse(BulethoothUtils.isTrialStatus());
    }
}
