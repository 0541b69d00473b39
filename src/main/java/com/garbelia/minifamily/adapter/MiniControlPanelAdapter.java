/*
 * Drives a remote-control panel for a Bluetooth-connected robot inside a shared LinearLayout.
 * rebuild() uses a stored preference to pick either an intro page or the control page, reads the
 * current light mode and, outside trial status, schedules a request 15 seconds later. Control-page
 * buttons call setModeOnStroy() to put the robot into story mode, then send a category, cycle,
 * playback, volume or light command through the RfCommManager singleton and report the click. Each
 * control-page listener ends in EnableButtonState(), which greys out the pressed button for
 * WAIT_TIME ms and re-enables it on the main thread.
 */
package com.garbelia.minifamily.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.garbelia.bluetooth.rfcomm.RfCommManager;
import com.garbelia.minifamily.utils.MiniPrefManager;
import com.tencent.qrobotmini.activity.RemoteViewActivity;
import com.tencent.qrobotmini.app.ThreadManager;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.media.PlayManager;
import com.tencent.qrobotmini.utils.BulethoothUtils;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.MTAReport;
import com.tencent.qrobotmini.utils.ToastUtil;

public class MiniControlPanelAdapter extends BaseMiniAdapter {
    protected static final String TAG = "MiniControlPanelAdapter";
    /**
     * Seeded from the device in rebuild() and flipped locally by the light toggle button.
     */
    private boolean light_open = true;
    private String MTA_EVENTID = "100";
    /**
     * Milliseconds a clicked control stays disabled in EnableButtonState().
     */
    private final int WAIT_TIME = 500;
    private final String location_url = "http://robot-menu.example/menu/";

    /**
     * Command codes passed to RfCommManager: a robot mode, a play category (1 to 3), a cycle mode
     * (100 to 103) and fifteen volume levels running from VOLUME_LEVEL1 = 200 up to VOLUME_LEVEL15
     * = 214.
     */
    public class catlog {
        public static final int MODE_STROY = 1;
        public static final int MODE_BLUETOOTH = 2;


        public static final int SONGS = 1;

        public static final int STORY = 2;

        public static final int SINOLOGY = 3;

        public static final int CYCLE_ALL = 100;

        public static final int CYCLE_SIGLE = 101;

        public static final int CYCLE_FOLDER = 102;

        public static final int CYCLE_RANDOM = 103;

        public static final int VOLUME_LEVEL1 = 200;
        public static final int VOLUME_LEVEL2 = 201;
        public static final int VOLUME_LEVEL3 = 202;
        public static final int VOLUME_LEVEL4 = 203;
        public static final int VOLUME_LEVEL5 = 204;
        public static final int VOLUME_LEVEL6 = 205;
        public static final int VOLUME_LEVEL7 = 206;
        public static final int VOLUME_LEVEL8 = 207;
        public static final int VOLUME_LEVEL9 = 208;
        public static final int VOLUME_LEVEL10 = 209;
        public static final int VOLUME_LEVEL11 = 210;
        public static final int VOLUME_LEVEL12 = 211;
        public static final int VOLUME_LEVEL13 = 212;
        public static final int VOLUME_LEVEL14 = 213;
        public static final int VOLUME_LEVEL15 = 214;
    }


    public MiniControlPanelAdapter(Context activity, View.OnClickListener listener, LinearLayout layout) {
        super(activity, listener, layout);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    protected void myHandleMessage(Message msg) {

    }

    @Override
    protected void onExit() {
    }


    @Override
    public View rebuild() {
        // A stored 0 shows the intro page and any other value goes straight to the controls. The
        // intro writes only 1 or 2, never 0, so once it has been used, for example stored 2 with
        // the box cleared, later rebuilds land on page 1.
        int check = MiniPrefManager.getInstance().getControlFirstCheck();
        if (check == 0) {
            ChangeToPage(0);
        } else {
            ChangeToPage(1);
        }
        RfCommManager.getInstance().getMagicLightMode();
        // light_open is false only when getLightMode() returns 0x03, and true for any other value.
        light_open = (RfCommManager.getInstance().getLightMode() == (int) 0x03) ? false : true;
        // Outside trial status, onRequestExpNote() is posted on mHandler to run 15 * 1000 = 15000
        // ms later.
        if (!BulethoothUtils.isTrialStatus()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RfCommManager.getInstance().onRequestExpNote();
                }
            }, 15 * 1000);
        }
        return linearLayout;
    }

    /**
     * Clears the container, inflates page 0 (intro) or page 1 (controls) with attachToRoot false,
     * adds it by hand, then wires that page's listeners. Any other page value leaves the container
     * empty but visible. rebuild() does not use the returned layout.
     */
    private View ChangeToPage(int page) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        View layoutView;
        linearLayout.removeAllViewsInLayout();
        linearLayout.setVisibility(View.VISIBLE);
        switch (page) {
            case 0: {
                layoutView = inflater.inflate(R.layout.buletooth_mc_story_main, linearLayout, false);
                linearLayout.addView(layoutView);
                initFirstPage();
            }
            break;
            case 1: {
                layoutView = inflater.inflate(R.layout.buletooth_mc_story_layout_b, linearLayout, false);
                linearLayout.addView(layoutView);
                initControlPage();
            }
            break;
        }
        return linearLayout;
    }

    private void initFirstPage() {
        // The box starts checked each time the intro is shown; toggling it stores 1 when checked
        // or 2 when cleared.
        CheckBox cb = (CheckBox) linearLayout.findViewById(R.id.not_msg);
        cb.setChecked(true);
        cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (buttonView.getId() == R.id.not_msg) {
                    LogUtility.w(TAG, "isChecked:" + isChecked);
                    MiniPrefManager.getInstance().setControlFirstCheck(isChecked ? 1 : 2);
                }
            }
        });
        Button btnOpen = (Button) linearLayout.findViewById(R.id.open_remote);
        btnOpen.setOnClickListener(OpenClick);
    }


    /**
     * Returns 0 when not connected (and shows a toast), 2 when connected but the robot is offline,
     * and 1 when the robot is online and story mode was requested. When connected, local playback
     * is paused first, even if the result ends up 2.
     */
    public static int setModeOnStroy() {
        int ret = 1;
        if (!RfCommManager.getInstance().isConnected()) {
            ret = 0;
            ToastUtil.getInstance().showToast("小小Q当前未连接");
        } else {
            if (PlayManager.getInstance().isPlaying()) {
                LogUtility.w(TAG, "切换,暂停听听播放");
                PlayManager.getInstance().pause();
            }
            if (RfCommManager.getInstance().isRobotOnline()) {
                LogUtility.w(TAG, "小小Q在线，切换");
                RfCommManager.getInstance().setRobotMode(catlog.MODE_STROY);//选择听听模式
                LogUtility.w(TAG, "切换,请求新的状态");

            } else {
                ret = 2;
            }
        }
        return ret;
    }


    /**
     * Groups the control page's buttons by listener: category radios, light radios,
     * play/next/previous, volume up/down, and the cycle and menu buttons.
     */
    private void initControlPage() {
        linearLayout.findViewById(R.id.mc_mini_radio0).setOnClickListener(onCatlogCheckedClickListener);
        linearLayout.findViewById(R.id.mc_mini_radio1).setOnClickListener(onCatlogCheckedClickListener);
        linearLayout.findViewById(R.id.mc_mini_radio2).setOnClickListener(onCatlogCheckedClickListener);

        linearLayout.findViewById(R.id.mc_light_radio0).setOnClickListener(onLightClickListener);
        linearLayout.findViewById(R.id.mc_light_radio1).setOnClickListener(onLightClickListener);

        linearLayout.findViewById(R.id.mc_control_play_pause).setOnClickListener(onPlaySelectClickListener);
        linearLayout.findViewById(R.id.mc_mini_story_next).setOnClickListener(onPlaySelectClickListener);
        linearLayout.findViewById(R.id.mc_mini_story_pre).setOnClickListener(onPlaySelectClickListener);

        linearLayout.findViewById(R.id.mc_mini_story_add).setOnClickListener(onVolumeClickListener);
        linearLayout.findViewById(R.id.mc_mini_story_minus).setOnClickListener(onVolumeClickListener);

        linearLayout.findViewById(R.id.mc_mini_story_random).setOnClickListener(onPlayCheckedClickListener);
        linearLayout.findViewById(R.id.mc_mini_story_all).setOnClickListener(onPlayCheckedClickListener);
        linearLayout.findViewById(R.id.mc_mini_story_single).setOnClickListener(onPlayCheckedClickListener);

    }
    private View.OnClickListener OpenClick = new View.OnClickListener() {
        public void onClick(View v) {
            int comId = v.getId();
            if (comId == R.id.open_remote) {
                CheckBox cb = (CheckBox) linearLayout.findViewById(R.id.not_msg);
                // Saving the checkbox here makes the preference non-zero even if the box was never
                // toggled, so the next rebuild() skips the intro. The result of setModeOnStroy()
                // is ignored and the control page opens in every case.
                MiniPrefManager.getInstance().setControlFirstCheck(cb.isChecked() ? 1 : 2);
                MiniControlPanelAdapter.setModeOnStroy();
                ChangeToPage(1);
            }
        }
    };

    private View.OnClickListener onCatlogCheckedClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The instanceof test is false only when getInstance() returns null, so commands are
            // sent only when a manager instance exists; the other listeners use the same test.
            if (! (RfCommManager.getInstance() instanceof RfCommManager)) {
                LogUtility.w(TAG, "RfCommManager is not init!");
            } else {
                // Story mode is requested before the category, and the category command is sent
                // whatever setModeOnStroy() returned.
                MiniControlPanelAdapter.setModeOnStroy();
                int comId = v.getId();
                if (comId == R.id.mc_mini_radio0) {
                    RfCommManager.getInstance().setCatlogPlayMode(catlog.SONGS);
                    MTAReport.customReport(activity, MTA_EVENTID, "click_remote_music");
                } else if (comId == R.id.mc_mini_radio1) {
                    RfCommManager.getInstance().setCatlogPlayMode(catlog.STORY);
                    MTAReport.customReport(activity, MTA_EVENTID, "click_remote_story");
                } else if (comId == R.id.mc_mini_radio2) {
                    RfCommManager.getInstance().setCatlogPlayMode(catlog.SINOLOGY);
                    MTAReport.customReport(activity, MTA_EVENTID, "click_remote_sinology");
                }
                EnableButtonState(v.getId());
            }

        }
    };

    private View.OnClickListener onPlayCheckedClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (! (RfCommManager.getInstance() instanceof RfCommManager)) {
            } else {
                LogUtility.w(TAG, "PlayChecked DDDDDDDDDDDDDDDDDDDD");
                MiniControlPanelAdapter.setModeOnStroy();
                int comId = v.getId();
                // The random button opens RemoteViewActivity with title, source and location
                // extras instead of sending a cycle command; all sends CYCLE_FOLDER and single
                // sends CYCLE_SIGLE.
                if (comId == R.id.mc_mini_story_random) {
                    Intent intent = new Intent(activity, RemoteViewActivity.class);
                    intent.putExtra("title", "目录");
                    intent.putExtra("from", "remote");
                    intent.putExtra("location", location_url);
                    activity.startActivity(intent);
                } else if (comId == R.id.mc_mini_story_all) {
                    RfCommManager.getInstance().setCatlogCycleMode(catlog.CYCLE_FOLDER);
                } else if (comId == R.id.mc_mini_story_single) {
                    RfCommManager.getInstance().setCatlogCycleMode(catlog.CYCLE_SIGLE);
                }
                EnableButtonState(v.getId());
            }

        }
    };

    private View.OnClickListener onPlaySelectClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (! (RfCommManager.getInstance() instanceof RfCommManager)) {
            } else {
                // Here the result is kept: play/pause depends on it, while next and previous are
                // sent whatever it returned.
                int ret = setModeOnStroy();
                int comId = v.getId();
                if (comId == R.id.mc_control_play_pause) {
                    if (ret != 1) {
                        RfCommManager.getInstance().setStroyPlayerPlayPause();
                        MTAReport.customReport(activity, MTA_EVENTID, "click_playpause");
                    }
                } else if (comId == R.id.mc_mini_story_next) {
                    RfCommManager.getInstance().setStroyPlayerNextMusic();
                    MTAReport.customReport(activity, MTA_EVENTID, "click_remote_nextTitle");
                } else if (comId == R.id.mc_mini_story_pre) {
                    RfCommManager.getInstance().setStroyPlayerPrevMusic();
                    MTAReport.customReport(activity, MTA_EVENTID, "click_remote_PreviousTitle");
                }
                EnableButtonState(v.getId());
            }

        }
    };
    /**
     * viewId is the last control disabled by EnableButtonState(), 0 before any click; cRt is the
     * pending re-enable task for it.
     */
    public int viewId = 0;
    private ClickRunnable cRt = null;

    /**
     * Re-enables the previously disabled control at once, disables bid, and replaces any pending
     * re-enable with one for bid after WAIT_TIME. Example: tapping next and then volume-up 200 ms
     * later re-enables next immediately and cancels its task, and volume-up is enabled again 500
     * ms after its own tap. bid must belong to the current page, because the findViewById() result
     * is used without a null check.
     */
    public void EnableButtonState(int bid) {
        if (viewId > 0) {
            if (! (boolean) linearLayout.findViewById(viewId).isEnabled()) {
                linearLayout.findViewById(viewId).setEnabled(true);
                LogUtility.d("click " + viewId + "Enable true");
            }
        }
        viewId = bid;
        linearLayout.findViewById(viewId).setEnabled(false);
        LogUtility.d("click " + bid + "Enable false");
        if (cRt != null) {
            ThreadManager.getMainThreadHandler().removeCallbacks(cRt);
        }
        // Assigning cRt inside the call keeps the handle needed to cancel this task on the next
        // click.
        ThreadManager.getMainThreadHandler().postDelayed(cRt = new ClickRunnable(viewId), WAIT_TIME);
    }

    private View.OnClickListener onLightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (RfCommManager.getInstance() instanceof RfCommManager) {
                int id = v.getId();
                // The first light button turns the light off, records that, and sends the sleep
                // command. The second sends the opposite of light_open and then flips it, so two
                // taps starting from on give off, then on.
                if (id == R.id.mc_light_radio0) {
                    RfCommManager.getInstance().openMagicLight(false);
                    light_open = false;
                    RfCommManager.getInstance().doSleepMagicLight();
                    MTAReport.customReport(activity, MTA_EVENTID, "click_moonlight");
                } else if (id == R.id.mc_light_radio1) {
                    RfCommManager.getInstance().openMagicLight(!light_open);
                    light_open = light_open ? false : true;
                    MTAReport.customReport(activity, MTA_EVENTID, "click_onofflight");
                }
                EnableButtonState(v.getId());
            }

        }
    };

    private View.OnClickListener onVolumeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (RfCommManager.getInstance() instanceof RfCommManager) {
                MiniControlPanelAdapter.setModeOnStroy();
                int id = v.getId();
                // true steps the volume up, false steps it down.
                if (id == R.id.mc_mini_story_add) {
                    RfCommManager.getInstance().setStroyPlayerVolume(true);
                } else if (id == R.id.mc_mini_story_minus) {
                    RfCommManager.getInstance().setStroyPlayerVolume(false);
                }
                EnableButtonState(v.getId());
            }

        }
    };

    @Override
    public void clickEvent(View v) {

    }

    @Override
    protected void runRunnable() {

    }

    /**
     * Keeps the id from posting time in its own viewId, which shadows the adapter's field, so a
     * later click that changes the adapter's viewId cannot change which control this task
     * re-enables.
     */
    public class ClickRunnable implements Runnable {
        private int viewId = 0;

        public ClickRunnable(int vId) {
            viewId = vId;
        }

        @Override
        public void run() {
            LogUtility.d("click " + viewId + "Enable true");
            linearLayout.findViewById(viewId).setEnabled(true);
        }
    }
}
