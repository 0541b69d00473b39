/*
 * Runs the naming step of device setup, where the user picks a name for the device. The naming
 * view reports the chosen name through its next-step listener. That name goes to the
 * IDeviceUpdateName model along with an observer. On success the observer opens
 * PerfectinfoActivity and hands this activity to PreHomeActivityKiller. On failure the user stays
 * on this screen.
 */
package com.tencent.qrobotmini.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.qrobotmini.R;
import com.tencent.qrobotmini.base.view.view.IBaseTitleBarView;
import com.tencent.qrobotmini.model.bridge.device.DeviceModelFactory;
import com.tencent.qrobotmini.model.bridge.device.IDeviceUpdateName;
import com.tencent.qrobotmini.view.view.IDenominateView;

/**
 * 小小Q取名字
 *
 */
public class DenominateActivity extends Activity {
    @SuppressWarnings("unused")
    private static final String TAG = "DenominateActivity";
    /**
     * 头部栏控件
     */
    private IBaseTitleBarView mTitleBar;
    /**
     * 取名字
     */
    private IDenominateView mDenominateView;
	/**
	 * Device-rename model from DeviceModelFactory. It is set in onCreate, before any click can
	 * reach mRenameNextClickListener, which uses it.
	 */
	private IDeviceUpdateName mDeviceUpdateName;

    private View.OnClickListener mBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    
    /**
     * Passes the name from the view straight to the model without checking it. The result comes
     * back later on mRenameUpdateObserver.
     */
    IDenominateView.OnRenameNextClickListener mRenameNextClickListener = new IDenominateView.OnRenameNextClickListener() {
		@Override
		public void onClick(String name) {
			mDeviceUpdateName.updateDeviceName(name, mRenameUpdateObserver);
		}
    };
    
    private IDeviceUpdateName.OnDeviceUpdateNameObserver mRenameUpdateObserver = new IDeviceUpdateName.OnDeviceUpdateNameObserver() {
		@Override
		public void onUpdateFinish() {
			Intent intent = new Intent(DenominateActivity.this, PerfectinfoActivity.class);
	        startActivity(intent);
	        // This activity is not finished here. It is registered with PreHomeActivityKiller,
	        // whose onHomeActivityCreate is called from HomeActivity.onCreate.
	        PreHomeActivityKiller.addPendingKillActivity(DenominateActivity.this);
		}
		
		@Override
		public void onUpdateError(Exception e) {
			// The error may be null. In either case it is only logged, and the user can press next
			// again.
			if (e != null) {
				e.printStackTrace();
			}
		}
	};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_denominate_layout);
        mTitleBar = (IBaseTitleBarView) findViewById(R.id.denominate_tabbar_view);
        mDenominateView = (IDenominateView) findViewById(R.id.denominate_view);

		mDeviceUpdateName = DeviceModelFactory.getImplOf(IDeviceUpdateName.class);
        mDenominateView.setNextStepClickListener(mRenameNextClickListener);
        
        mTitleBar.setIconVisible(View.GONE);
        mTitleBar.setBackTextVisible(View.VISIBLE);
        mTitleBar.setCenterTitle("小小Q名字");
        mTitleBar.setBackClickListener(mBackClickListener);
    }
}
