/*
 * Declares an empty activity with only a no-argument constructor and no lifecycle overrides.
 */
package com.tencent.qrobotmini.module.listen.controller.activitys;

import android.app.Activity;

public class ListenPlayMusicActivity extends Activity {


    public ListenPlayMusicActivity() {

    }


}
