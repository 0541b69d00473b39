/*
 * Works only as a relay: on creation it opens the remote play screen with no extras and finishes
 * itself at once, so it never shows a layout of its own.
 */
package com.tencent.qrobotmini.module.listen.controller.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 打开远程播放页面后立即关闭自身.
 */

public class ListenNotifyTransferActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(ListenNotifyTransferActivity.this, ListenRemotePlayMusicActivity.class);
        startActivity(intent);
        // Because it finishes right after the launch, Back from the play screen does not return to
        // this activity.
        finish();
    }
}
