/*
 * Presents the Wi-Fi join form: an SSID label filled by the caller, a password field and a join
 * button. The button's click handler is wired once at inflation and forwards the current SSID and
 * password text to whatever OnJoinNetworkClickListener was set last. The listener can therefore be
 * set or replaced at any time. showProgressBar and dismissProgressBar swap the button and a
 * progress area, and lock or unlock the password field.
 */
package com.tencent.qrobotmini.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qrobotmini.R;

/**
 * 加入网络view实现
 * <p>
 */
public class JoinNetworkView extends LinearLayout implements IJoinNetworkView {

    private static final String TAG = "JoinNetworkView";

    private TextView mJoinWifiSSID;
    private EditText mJoinWifiPassword;
    private View mJoinProgressLayout;
    private Button mJoinNetworkBtn;

    /**
     * Null until setOnJoinNetworkClickListener is called; clicks before then do nothing.
     */
    private OnJoinNetworkClickListener mJoinNetworkListener;

    public JoinNetworkView(Context context) {
        super(context);
        loadInitLayout();
    }

    public JoinNetworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadInitLayout();
    }

    public JoinNetworkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadInitLayout();
    }

    private void loadInitLayout() {

        LayoutInflater
                .from(getContext())
                .inflate(R.layout.view_join_network_layout, this);

        mJoinNetworkBtn = (Button) findViewById(R.id.join_network_btn);
        mJoinWifiSSID = (TextView) findViewById(R.id.view_join_wifi_ssid);
        mJoinWifiPassword = (EditText) findViewById(R.id.view_join_wifi_password);
        // mJoinNetworkClickListener is already assigned at this point. Java runs field
        // initializers before the constructor body that calls loadInitLayout.
        mJoinNetworkBtn.setOnClickListener(mJoinNetworkClickListener);
    }

    @Override
    public void showProgressBar() {

        // The progress area is looked up on every call rather than cached in loadInitLayout. The
        // join button is hidden while it shows.
        mJoinProgressLayout = findViewById(R.id.mJoinProgressLayout);
        mJoinProgressLayout.setVisibility(View.VISIBLE);
        mJoinNetworkBtn.setVisibility(View.GONE);
        mJoinWifiPassword.clearFocus();
        mJoinWifiPassword.setEnabled(false);
    }

    @Override
    public void dismissProgressBar() {
        mJoinProgressLayout = findViewById(R.id.mJoinProgressLayout);
        mJoinProgressLayout.setVisibility(View.GONE);
        mJoinNetworkBtn.setVisibility(View.VISIBLE);
        // Reverses showProgressBar: the button returns and the password field is enabled and
        // focused again.
        mJoinWifiPassword.requestFocus();
        mJoinWifiPassword.setEnabled(true);
    }

    @Override
    public void showErrorMsg(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showTipsMsg(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setOnJoinNetworkClickListener(OnJoinNetworkClickListener listener) {
        mJoinNetworkListener = listener;
    }

    @Override
    public void setWifiSSID(String ssid) {
        mJoinWifiSSID.setText(ssid);
    }

    private OnClickListener mJoinNetworkClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both texts are read at click time, so they reflect the latest setWifiSSID value and
            // whatever is typed. The password may be an empty string.
            if (mJoinNetworkListener != null) {
                String ssid = mJoinWifiSSID.getText().toString();
                String password = mJoinWifiPassword.getText().toString();
                mJoinNetworkListener.onJoinNetworkClick(ssid, password);
            }
        }
    };

}
