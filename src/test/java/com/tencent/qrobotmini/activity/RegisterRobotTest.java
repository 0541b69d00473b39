/*
 * Follows a new user from pairing to the home screen. BtStart.pair opens the pairing screen once
 * the robot has been read. "next" then logs in with the test openid, registers on the server and
 * writes the returned device id to the robot. The name screen and the info screen follow, and
 * their inputs are checked in the server's USERS and DEVICES maps.
 */
package com.tencent.qrobotmini.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garbelia.bluetooth.rfcomm.RfCommManager;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;
import com.tencent.tauth.Tencent;

import appserver.BtAccounts;
import btrobot.BtRobot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * After pairing, QQ login; the new user is registered with the robot's chip id, the returned
 * device id is written to the robot; then the robot's name and the owner's info, then home.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterRobotTest {

    @Test
    public void newUserRegistersTheRobotNamesItAndGoesHome() {
        Servers.start();
        BtRobot robot = Servers.robot();
        Activity paired = BtStart.pair(robot);
        paired.findViewById(R.id.login_connect_success_next).performClick();
        // 20 s covers login, registration and the write to the robot, which all come before the
        // name screen starts.
        Intent name = BtStart.next(20000);
        assertEquals(EditNameActivity.class.getName(), name.getComponent().getClassName());
        BtAccounts.User user = BtAccounts.USERS.get(Tencent.TEST_OPENID);
        // The device registered on the server has the chip id that the RFCOMM link read from the
        // robot as its hid.
        assertEquals(BtAccounts.DEVICES.get(user.deviceid).hid, RfCommManager.getInstance().getChipId());
        // The ID is written to the robot asynchronously, so it is polled for up to 5 s. The
        // following assert makes a timeout fail here.
        Servers.waitFor(() -> user.deviceid.equals(RfCommManager.getInstance().getRobotID()), 5000);
        assertEquals(user.deviceid, RfCommManager.getInstance().getRobotID());

        Activity editName = Screens.open(name);
        ((EditText) editName.findViewById(R.id.qname_editor)).setText("豆豆");
        editName.findViewById(R.id.login_name_btn).performClick();
        Activity editInfo = Screens.open(BtStart.next(5000));
        ((EditText) editInfo.findViewById(R.id.edit_info_role)).setText("妈妈");
        editInfo.findViewById(R.id.edit_info_finish).performClick();
        Intent home = BtStart.next(5000);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The name and the role entered on the two screens reach the server's records.
        assertEquals("豆豆", BtAccounts.DEVICES.get(user.deviceid).name);
        assertEquals("妈妈", user.role);
    }
}
