/*
 * Shows the screen after a device has joined the network. It inflates a fixed layout and fills an
 * avatar, nickname, device name and device-master label from one entity. Clicks on the next-step
 * button go to a listener the caller supplies. Every constructor calls loadInitLayout, so the
 * child views exist before any setter or render runs. Short messages appear as toasts.
 */
package com.tencent.qrobotmini.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.R;
import com.tencent.qrobotmini.base.view.asyncimage.AsyncImageLoader;
import com.tencent.qrobotmini.base.view.asyncimage.commontasks.BaseAsyncImageTask;
import com.tencent.qrobotmini.base.view.widget.CircleImageView;

public class JoinNetworkSuccessView extends LinearLayout implements IJoinNetworkSuccessView {

    private static final String TAG = "JoinNetworkSuccessView";
    private CircleImageView mFigureurlView;
    private TextView mNickNameView;
    private TextView mDeviceNameView;
    private TextView mDeviceMasterView;
    private Button mNextStepBtn;

    public JoinNetworkSuccessView(Context context) {
        super(context);
        loadInitLayout();
    }

    public JoinNetworkSuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadInitLayout();
    }

    public JoinNetworkSuccessView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadInitLayout();
    }

    /**
     * Inflates the layout into this view itself, then caches the children by id. The other methods
     * use these fields without null checks, so the layout must contain each id.
     */
    private void loadInitLayout() {
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.view_join_network_success_layout, this);

        mNextStepBtn = (Button) findViewById(R.id.next_setp_btn);
        mFigureurlView = (CircleImageView) findViewById(R.id.join_network_success_figureurl);
        mNickNameView = (TextView) findViewById(R.id.join_network_success_nickname);
        mDeviceNameView = (TextView) findViewById(R.id.join_network_success_device_name);
        mDeviceMasterView = (TextView) findViewById(R.id.join_network_success_device_master);
    }

    @Override
    public void setNextStepClickListener(View.OnClickListener listener) {

        // A null listener is only logged. The button keeps whatever listener it already had, so
        // this method cannot clear it.
        if (listener == null) {
            Log.d(TAG, "Set next step click listener can not be null.");
        } else {
            mNextStepBtn.setOnClickListener(listener);
        }
    }

    @Override
    public void render(JoinNetworkSuccessViewEntity data) {
        // The avatar loads asynchronously from data.figureurl into the circular view, while the
        // three texts are set at once. Every field of data is read, so data must not be null.
        AsyncImageLoader.post(new BaseAsyncImageTask(mFigureurlView, data.figureurl));
        mNickNameView.setText(data.nickname);
        mDeviceNameView.setText(data.devicename);
        mDeviceMasterView.setText(data.devicemaster);
    }

    @Override
    public void showTips(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
