/*
 * Hosts the remote control panel. onCreateView builds a control panel adapter into the background
 * layout of the inflated view. Visibility changes send Bluetooth requests and file begin/end usage
 * reports. The inter flag records that a begin was reported, so the end report and the leave toast
 * come only after a visible phase. The adapter is released when it is replaced and in onDestroy.
 */
package com.tencent.qrobotmini.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garbelia.bluetooth.rfcomm.RfCommManager;
import com.garbelia.minifamily.adapter.BaseMiniAdapter;
import com.garbelia.minifamily.adapter.MiniControlPanelAdapter;
import com.garbelia.minifamily.utils.MyDate;
import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.utils.MTAReport;
import com.tencent.qrobotmini.utils.ToastUtil;

public class ControlFragment extends Fragment {
    private static final String TAG = "ControlFragment";
    private String hello;
    private String defaultHello = "default value";
    private BaseMiniAdapter mAdapter = null;
    /**
     * Set while the panel counts as entered, between a visible hint and the next hidden one.
     */
    private boolean inter = false;

    public static ControlFragment newInstance(String s) {
        ControlFragment f = new ControlFragment();
        Bundle bundle = new Bundle();
        bundle.putString("hello", s);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ControlFragment-----onCreate");

        Bundle bundle = getArguments();
        // With no arguments the default text is used. If arguments exist but lack the key,
        // getString returns null.
        hello = bundle != null ? bundle.getString("hello") : defaultHello;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "ControlFragment-----onCreateView");
        View view = inflater.inflate(R.layout.buletooth_mc_control_panel_main, container,
                false);

        LinearLayout tt = (LinearLayout) view.findViewById(R.id.story_layout_background);
        // onCreateView can run again on the same instance when its view is recreated, so the
        // previous adapter is destroyed before a new one replaces it.
        if (mAdapter instanceof MiniControlPanelAdapter) {
            mAdapter.onDestroy();
        }
        mAdapter = new MiniControlPanelAdapter(inflater.getContext(), null, tt);
        ((MiniControlPanelAdapter)mAdapter).rebuild();

        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "ControlFragment-----exit control " + inter + "," + isVisibleToUser);
        // Each visible hint requests the light mode and the robot status and files a begin report.
        // A hidden hint reports the end and shows the toast only after a begin, then clears the
        // flag, so two hides in a row give one end report.
        if (isVisibleToUser) {
            RfCommManager.getInstance().getMagicLightMode();
            inter = true;
            RfCommManager.getInstance().onRequestRobotStatus();
            MTAReport.customReport(BaseApplication.getInstance().getContext(), "700", "remote_begin", MyDate.getDateEN());
        } else {
            if (inter) {
                MTAReport.customReport(BaseApplication.getInstance().getContext(), "700", "remote_end", MyDate.getDateEN());
                ToastUtil.getInstance().showToast(BaseApplication.getInstance().getContext().getString(R.string.fv_action_leavcontrol_tip));
                inter = false;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "ControlFragment-----onDestroy");
        // Releases the panel adapter together with the fragment.
        if (mAdapter instanceof MiniControlPanelAdapter) {
            mAdapter.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "ControlFragment-----onResume");
    }

}
