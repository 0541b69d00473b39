/*
 * Serves as a manual test screen that sends XMPP remote-control messages. onCreate builds a
 * RemoteManager to produce message strings and an XmppProvider to carry them, inflates the layout,
 * then walks the whole view tree so every Button shares one click listener. A click maps the
 * button id to a RemoteManager message, reading numbers from EditTexts where needed, and hands the
 * string to the provider. The login button instead starts an asynchronous login and shows the
 * outcome as a toast.
 */
package com.tencent.qrobotmini.model.support.server.xmpp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.model.R;
import com.tencent.qrobotmini.model.support.server.xmpp.command.RemoteManager;

/**
 * 测试xmpp的Activity
 */
public class TestXmppActivity extends Activity {
    private static final String TAG = "TestXmpp";

    private XmppProvider mProvider;
    private RemoteManager mRemoteManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRemoteManager = new RemoteManager();
        mProvider = new XmppProvider();

        // The provider has to be created before any login or send, because its onCreate fetches
        // the room manager those calls use.
        mProvider.onCreate(this);
        setContentView(R.layout.activity_test_xmpp);

        // Runs after setContentView so the decor view already holds the inflated buttons.
        // traversal also passes ViewGroups to process, and the instanceof check filters those out.
        new ViewBatchProcessor() {
            @Override
            protected void process(View child) {
                if (child instanceof Button) {
                    child.setOnClickListener(mOnClickListener);
                }
            }
        }.traversal(getWindow().getDecorView());

        // The listener body is empty, so incoming messages are received but ignored on this
        // screen.
        mProvider.addOnReceiveMessageListener(new XmppProvider.OnReceiveMessageListener() {
            @Override
            public void onReceiveMessage(String message) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Tears down the provider, which unregisters it from EventBus and drops its listeners,
        // before the activity's own teardown.
        mProvider.onDestroy();
        super.onDestroy();
    }

    /**
     * 视图批处理器
     */
    static abstract class ViewBatchProcessor {
        /**
         * @param viewTree 视图树的跟
         */
        protected void traversal(View viewTree) {
            // Visits in post-order: each leaf child is processed directly, each child group is
            // recursed into, and the root is processed last. For a LinearLayout holding a Button
            // and a FrameLayout that wraps a TextView, the order is Button, TextView, FrameLayout,
            // LinearLayout. A root that is not a ViewGroup is processed once.
            if (viewTree instanceof ViewGroup) {
                int count = ((ViewGroup) viewTree).getChildCount();
                for (int i = 0; i < count; i++) {
                    View v = ((ViewGroup) viewTree).getChildAt(i);
                    if (v instanceof ViewGroup) {
                        traversal(v);
                    } else {
                        process(v);
                    }
                }
            }
            process(viewTree);
        }

        /**
         * @param child 视图
         */
        protected abstract void process(View child);
    }

    /**
     * Every branch except login and unknown ids assigns message and falls through to the single
     * send at the end.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String message;
            EditText editText;

            int id = v.getId();
            if (id == R.id.loginButton) {
                // Uses a fixed nickname, openid and serial. loginXmpp also uses the serial as the
                // room id.
                mProvider.loginXmpp("昵称", "YOUR_OPENID", "Q010203000000007", new XmppProvider.OnLoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        Toast.makeText(getApplicationContext(), "SmartLinkLoginModel Success", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoginFail() {
                        Toast.makeText(getApplicationContext(), "SmartLinkLoginModel Fail", Toast.LENGTH_SHORT).show();
                    }
                });
                // Returns early because a login click has no control message to send.
                return;
            } else if (id == R.id.stop) {
                message = mRemoteManager.getRemoteStop();
            } else if (id == R.id.playTrackId) {
                editText = (EditText) findViewById(R.id.playTrackIdEditText);
                String trackIdString = editText.getText().toString();
                // Empty or non-numeric text throws NumberFormatException here; it is caught and
                // nothing is sent.
                try {
                    message = mRemoteManager.getRemotePlay(Long.parseLong(trackIdString));
                } catch (NumberFormatException e) {
                    Log.w(TAG, "invalid track id: " + trackIdString);
                    return;
                }
            } else if (id == R.id.next) {
                message = mRemoteManager.getRemoteNext();
            } else if (id == R.id.loop) {
                message = mRemoteManager.getRemoteLoop();
            } else if (id == R.id.random) {
                message = mRemoteManager.getRemoteRandom();
            } else if (id == R.id.pause) {
                message = mRemoteManager.getRemotePlayPause();
            } else if (id == R.id.prev) {
                message = mRemoteManager.getRemotePrev();
            } else if (id == R.id.prevAlbum) {
                message = mRemoteManager.getRemotePrevAlbum();
            } else if (id == R.id.nextAlbum) {
                message = mRemoteManager.getRemoteNextAlbum();
            } else if (id == R.id.volUp) {
                message = mRemoteManager.getRemoteVolumeUp();
            } else if (id == R.id.volDown) {
                message = mRemoteManager.getRemoteVolumeDown();
            } else if (id == R.id.setVol) {
                editText = (EditText) findViewById(R.id.setVolEditText);
                String volString = editText.getText().toString();
                message = mRemoteManager.getRemoteVolume(Integer.parseInt(volString));
            } else if (id == R.id.playTrackList) {
                editText = (EditText) findViewById(R.id.playTrackListEditText);
                // Takes comma-separated ids, so "12,34" becomes the array {12, 34} before the
                // track-list message is built.
                String[] trackIds = editText.getText().toString().split(",");
                long[] ids = new long[trackIds.length];
                for (int i = 0; i < trackIds.length; i++) ids[i] = Long.parseLong(trackIds[i]);
                message = mRemoteManager.getRemoteTrackList(ids);
            } else {
                // Buttons whose id has no branch are logged and send nothing.
                Log.w(TAG, "未知操作!!!!!!");
                return;
            }

            // The boolean result is ignored here. The provider logs whether the send succeeded.
            mProvider.sendRemoteControlMessage(message);
        }
    };
}
