package com.tencent.qrobotmini.start;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start under Robolectric: launches the app from its launcher intent on a fresh
 * install, follows the screens it opens by itself and prints what each shows; then launches it a
 * second time. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Servers.start();
        for (int launch = 1; launch <= 2; launch++) {
            System.out.println("== launch " + launch);
            Activity screen = Screens.launch();
            System.out.println(Screens.describe(screen));
            for (Intent next = Screens.nextStarted(2000); next != null; next = Screens.nextStarted(2000)) {
                screen = Screens.open(next);
                System.out.println(Screens.describe(screen));
            }
        }
    }
}
