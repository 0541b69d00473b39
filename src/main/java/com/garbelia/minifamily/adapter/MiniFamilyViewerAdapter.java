/*
 * Drives a chat screen that talks to a small robot over Bluetooth. It builds the input bar and
 * message list, then turns typed text, emoticon tokens, hold-to-talk recordings and robot-button
 * SCO recordings into chat entries played through TtsAudioPlay. Recordings flow from
 * RfCommManager's wave-record listener through MixVoiceManager mixing into handler messages that
 * build and send the entry; typed text under a chosen voice goes through TtsAudioManager first and
 * returns the same way. Before playing, each send path checks A2DP and may park the entry in
 * a2dp_entity until onMiniA2DPListener reports the outcome. rebuild must run before touch,
 * recording or send handling, and the SCO paths also need setFragment.
 */
package com.garbelia.minifamily.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbelia.audio.controller.MiniAudioController;
import com.garbelia.audio.tts.GlobalDefine;
import com.garbelia.audio.tts.LogPrint;
import com.garbelia.audio.tts.TtsAudioManager;
import com.garbelia.audio.tts.WaverRecordThread;
import com.garbelia.bluetooth.rfcomm.RfCommBase;
import com.garbelia.bluetooth.rfcomm.RfCommManager;
import com.garbelia.bluetooth.rfcomm.RfUtils;
import com.garbelia.minifamily.connected.MessageManager;
import com.garbelia.minifamily.connected.TtsAudioPlay;
import com.garbelia.minifamily.listener.OnChatChangedListener;
import com.garbelia.minifamily.message.ChatMsgEntity;
import com.garbelia.minifamily.message.ChatMsgViewAdapter;
import com.garbelia.minifamily.message.OnMessageItemListener;
import com.garbelia.minifamily.utils.ImageEmotion;
import com.garbelia.minifamily.utils.MagicTextFileManager;
import com.garbelia.minifamily.utils.MiniPrefManager;
import com.garbelia.minifamily.utils.MyDate;
import com.garbelia.minifamily.utils.RawScriptsUtils;
import com.garbelia.minifamily.utils.RitechEmoticons;
import com.garbelia.minifamily.voice.MixVoiceManager;
import com.garbelia.minifamily.widget.ChatFaceEmotion;
import com.garbelia.minifamily.widget.OnCorpusSelectedListener;
import com.garbelia.minifamily.widget.XListView;
import com.tencent.qrobotmini.activity.HomeActivity;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.media.PlayManager;
import com.tencent.qrobotmini.utils.BulethoothUtils;
import com.tencent.qrobotmini.utils.DialogUtil;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.MTAReport;
import com.tencent.qrobotmini.utils.ToastUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MiniFamilyViewerAdapter extends BaseMiniAdapter implements TextView.OnEditorActionListener, View.OnKeyListener, OnCorpusSelectedListener,
                                                                        OnMessageItemListener, OnChatChangedListener, JoyPopupDialog.OnTimerEndListener, FamilDiyEmotionAdapter.OnDiyItemSelectedListener, FamilDiyEmotionAdapter.OnTableClickListener, RfCommBase.NotifyListener {
    private static final String TAG = "MiniFamilyViewer";
    /**
     * 底部layout布局的显示状态
     */
    public class FUNCTION {
        /**
         * Selectors for switchToFunction: each picks which bottom bar is visible and which toolbar
         * icon is highlighted.
         */
        public static final int FUNC_KEYBOARD = 0;
        public static final int FUNC_RECORD = 1;
        public static final int FUNC_QQFACE = 2;
        public static final int FUNC_MVSOUND = 3;
    }

    /**
     * Bound by onChangeButtonEvent to one of two input fields: the plain one, or the one beside
     * the voice icon when _mCurMvSelect is above 0. Keyboard and send code use whichever was bound
     * last.
     */
    private EditText mEditText = null;
    private static final int ID_COPY = 1;
    private static final int ID_SEND = 2;
    private static final int ID_DEL = 3;
    /**
     * With MAX_BASE_VALUME and MAX_LEVEL_VALUME these bound getVolumeValue. Rounded volumes at or
     * below 17 give level 1, values 18 to 31 give value minus 17, and anything above 31 is capped
     * at 14.
     */
    private static final int MIN_BASE_VALUME = 17;
    private static final int MAX_LEVEL_VALUME = 14;
    private static final int MAX_BASE_VALUME = 31;
    private RelativeLayout editBottomLayout;
    private XListView mListView;
    private ChatMsgViewAdapter mAdapter;
    /**
     * The panel shown under the input bar, either the default emoticon grid or the voice/light
     * picker; null when no panel is open. Panels are released in destroyAdapter before being
     * replaced or closed.
     */
    private BaseMiniAdapter mFamilyAdapter = null;
    /**
     * Recording overlay with volume meter and countdown. It is created in rebuild, so the touch
     * listener and the 10010 handler need rebuild to have run.
     */
    private JoyPopupDialog popupDialog = null;
    private PopuCopyTool mPopu;
    private Button sendButton;
    private Button recordButton;
    /**
     * Cleared when the user drags off the record button or releases too early. OnAudioEnd drops
     * the finished recording while it is false.
     */
    private boolean __isAllowSend = true;
    /**
     * Recording cap in milliseconds passed to startWaveRecord. The countdown starts once elapsed
     * time passes this minus 11000, which is after 49000 ms with the default 60000.
     */
    public int MAX_RECORD_VALUE = 60 * 1000;
    public int MAX_RECORD_SAMPLERATE = 22050;
    /**
     * A release is accepted only if cur_record_len plus delay_time reaches this value. With 400 ms
     * of slack, any reported length under 600 ms is rejected as too short.
     */
    private long MIN_RECORD_VALUE = 1000;
    /**
     * Wait before playing a parked entry after A2DP connects; after a disconnect it plays at once.
     */
    private long MAX_TIME_DELAY = 1000;
    private int delay_time = 400;
    /**
     * Last tab of the voice/light picker, reported through OnDiyTabChanged and reopened when
     * loadDiyEmotionEvent rebuilds the picker.
     */
    private int tab_Page = 0;
    /**
     * Passed to startWaveRecord. Touch recordings set it to FLAG_RECORD_PHONE and hardware-button
     * event 12 sets FLAG_RECORD_SCO. OnAudioEnd compares its errorCode argument with
     * FLAG_RECORD_SCO to decide whether to skip mixing.
     */
    private String FLAG_RECORD_TYPE = FLAG_RECORD_PHONE;
    private static final String FLAG_RECORD_PHONE = "FLAG_RECORD_PHONE";
    private static final String FLAG_RECORD_SCO = "FLAG_RECORD_SCO";
    private Activity mActivity = null;
    public boolean isFirstInUse = false;
    private RelativeLayout recBottomLayout;
    /**
     * Selected voice-effect index, loaded from preferences. Values above 0 switch in the alternate
     * input views and choose a mixer type in SendMagicSoundMessage. It also indexes
     * mImageDiyInput, which has nine entries (0 to 8).
     */
    private int _mCurMvSelect = -1;
    /**
     * Last voice index applied by OnDiyItemSelected. It lets a repeated pick be skipped, and with
     * _mCurMvSelect it makes onChangeButtonEvent return early.
     */
    private int _mCurlastSelect = -1;
    /**
     * Selected light-effect index; -1 means none, so getLightType adds nothing and the light icon
     * stays hidden.
     */
    private int magic_light_type = -1;
    /**
     * Scratch rectangle reused by isInRecButtonRect on every move event instead of allocating one.
     */
    private Rect windowRect = new Rect();
    int level = 0;
    /**
     * Recording state shared by the touch listener, hardware-button events, wave-record callbacks,
     * mixing callbacks and onTimerEnd.
     */
    private AudioState __audio_ = new AudioState();

    private Fragment mFragment = null;
    /**
     * Counter that gives each text-to-voice request its own key. It is pre-incremented, so the
     * first request uses "1".
     */
    private long TextID = 0;

    /**
     * Restores the saved voice and light choices, copies bundled raw files to storage, hooks the
     * TTS listener and registers for RfComm notifications. No views exist yet, so all view setup
     * waits for rebuild. An exception while configuring TtsAudioManager is printed and
     * construction continues.
     */
    public MiniFamilyViewerAdapter(Context context, View.OnClickListener klistener, LinearLayout llayout) {
        super(context, klistener, llayout);
        initCopyView();
        _mCurMvSelect = MiniPrefManager.getInstance().getMvSelect();
        magic_light_type = MiniPrefManager.getInstance().getLightSelect();
        MixVoiceManager.copyRawToSDCard(context);
        RawScriptsUtils.copyRawToSDCard(context);
        try {
            TtsAudioManager.getInstance().setAudioPath(GlobalDefine.AsrAmrDirectory);
            TtsAudioManager.getInstance().setOnTtsAudioListener(onTtsAudioListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        RfCommManager.getInstance().setOnNotifyListener(this);

        isFirstShow = MiniPrefManager.getInstance().getChatFirstShow();
        if (BulethoothUtils.isTrialStatus()) {
            LogUtility.w("MiniFamilyViewer", "试用版");
        }
        MiniAudioController.getInstance().setAudioAllow(0, true);
        MiniAudioController.getInstance().setAudioAllow(1, true);
    }

    public void setFragment(Fragment fragment) {
        // A null fragment leaves mActivity unchanged. The mix callbacks need mActivity to dismiss
        // the progress dialog.
        mFragment = fragment;
        if (mFragment != null) {
            mActivity = mFragment.getActivity();
        }
    }

    private boolean isViewShow() {
        // Reads a global flag kept by HomeActivity, so the answer is shared by every adapter
        // instance.
        return HomeActivity.isOnChatView;
    }

    private ProgressDialog mAudioProgress;

    /**
     * Safe to call repeatedly. Nulling the field lets SendMagicSoundMessage open a fresh dialog
     * next time.
     */
    private void dismissAudioProcess() {
        LogUtility.w("MiniFamilyViewer", "dismiss AudioProgress");
        if (mAudioProgress != null) {
            mAudioProgress.dismiss();
            mAudioProgress = null;
        }
    }

    /**
     * Handles the codes that the chat, wave-record and mixing callbacks post on mHandler. 10001
     * refreshes the chat. 10008 builds a voice entry (arg1 1 marks it incoming, arg2 is its length
     * in ms). 10009 sends stored TTS text with its mixed audio. 10010 updates the recording
     * overlay.
     */
    @Override
    protected void myHandleMessage(Message msg) {
        switch (msg.what) {
            case 10001:
                MessageManager.getInstance().notifyChatToUpdate(0);
                break;
            case 10008:
                sendVoiceMessage(msg.obj.toString(), msg.arg1 == 1, msg.arg2);
                break;
            case 10009:
                sendMagicTextMessage(msg.obj.toString(), msg.arg2);
                break;
            case 10010:
                // arg1 is elapsed ms and arg2 the rounded volume. Past MAX_RECORD_VALUE - 11000
                // the meter stops and a 10-step countdown starts once; getIsInTime stops it
                // restarting on later samples. Example: times 50000 shows the countdown, while
                // times 30000 with volume 25 shows level 8.
                int times = msg.arg1;
                if (times > MAX_RECORD_VALUE - 11000) {
                    if (!popupDialog.getIsInTime()) {
                        popupDialog.setOnTimerEndListener(this);
                        LogUtility.d(TAG, "update less time ," + times);
                        popupDialog.showTimesLess(getMainBottomLayout(), 10);
                    }
                    return;
                }
                popupDialog.update(getMainBottomLayout(), getVolumeValue(msg.arg2));
                break;
        }
    }

    /**
     * Runs when the chat view comes back. It refreshes or reloads the chat and hides the keyboard
     * on an 80 ms delay. If the view is still shown after 400 ms, it shows the one-time
     * voice/light tip. Finally it asks the robot for its status.
     */
    public void onReShowView() {
        LogUtility.w("MiniFamilyViewer", "update onReShowView " + isViewShow());
        mEditText.clearFocus();
        if (MessageManager.getInstance().isNeedGetChat()) {
            MessageManager.getInstance().onLoaded();
        } else {
            MessageManager.getInstance().notifyChatToUpdate(0);
        }
        mHandler.postDelayed(new Runnable() {
            public void run() {
                HideMiniInputKeyboard();
            }
        }, 80);
        // The preference is re-read only while the tip is unseen. Once shown, the flag is saved,
        // so later calls skip this block.
        if (!isMvFirst) {
            isMvFirst = MiniPrefManager.getInstance().getMvFirstShow();
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    if (isViewShow() && !isMvFirst) {
                        showPopUp(getControlButton(R.id.fv_mvsound_btn), activity.getString(R.string.fv_mvandlight_action_tips), 0);
                        isMvFirst = true;
                        MiniPrefManager.getInstance().setMvFirstShow(isMvFirst);
                    }
                }
            }, 400);
        }
        RfCommManager.getInstance().onRequestRobotStatus();
    }

    /**
     * Nulling the popups makes showPopUp and showChatPopUp inflate new windows on their next use.
     */
    public void onStop() {
        HideMiniInputKeyboard();
        if (chatWindow != null && chatWindow.isShowing()) {
            chatWindow.dismiss();
            chatWindow = null;
        }
        if (tipWindow != null && tipWindow.isShowing()) {
            tipWindow.dismiss();
            tipWindow = null;
        }
    }

    /**
     * Rebuilds the chat view inside linearLayout. The bottom bar is inflated before the list and
     * before the voice/light views are toggled, because those steps look up its child views. A new
     * JoyPopupDialog replaces any earlier one, and sending is re-enabled.
     */
    @Override
    public View rebuild() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        linearLayout.removeAllViewsInLayout();
        linearLayout.setVisibility(View.VISIBLE);
        /* 设置底部的按钮 */
        View view = inflater.inflate(R.layout.buletooth_fv_family_chat_viewer, linearLayout, false);
        linearLayout.addView(view);
        setBottomLayout();
        initChatListView();
        isFirstInUse = MiniPrefManager.getInstance().isRobotAppFirstUse();
        // A stored voice of 0 passes true here, but onMvSlelectViewChange still shows the plain
        // views because it also requires a value above 0.
        if (_mCurMvSelect >= 0) {
            onMvSlelectViewChange(true);
        } else {
            onMvSlelectViewChange(false);
        }
        if (magic_light_type >= 0) {
            onLightSelectViewChange(true);
        } else {
            onLightSelectViewChange(false);
        }
        popupDialog = new JoyPopupDialog(activity);
        __isAllowSend = true;
        return linearLayout;
    }

    private void onLoad() {
        // Closes the pull-down header and sets its label to "刚刚" (just now).
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    private void initChatListView() {
        // Sets up the message list: pull-to-refresh loads history, ChatMsgViewAdapter renders
        // entries and reports taps to this class, and chat changes arrive in onChatChange.
        mListView = (XListView) linearLayout.findViewById(R.id.fv_family_switcher);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                ToastUtil.getInstance().showToast("拉取历史记录完成");
                onLoad();
                MessageManager.getInstance().loadChatMore();
                MessageManager.getInstance().notifyChatToUpdate(0);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setSelection(0);
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore() {
            }
        });
        mAdapter = new ChatMsgViewAdapter(activity, null);
        mAdapter.setOnMessageItemListener(this);
        //设置无分割线
        mListView.setDividerHeight(0);
        mListView.setAdapter(mAdapter);
        // Always-scroll transcript mode keeps the newest message in view whenever the adapter's
        // data changes.
        mListView.setTranscriptMode(XListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        MessageManager.getInstance().onSetChatChangedListener(this);
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any press on the list closes the open panel and the keyboard. Returning false
                // lets the list still scroll on the same gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mFamilyAdapter != null)
                        destroyAdapter();
                    HideMiniInputKeyboard();
                }
                return false;
            }
        });
    }

    /**
     * Builds the long-press menu once. The three ids pick the branch in onPopuItemClickListener,
     * which acts on copy_entity.
     */
    public void initCopyView() {
        PopuItem copyItem = new PopuItem(ID_COPY, activity.getString(R.string.fv_action_talk_popmenu_copy), null);
        PopuItem sendItem = new PopuItem(ID_SEND, activity.getString(R.string.fv_action_talk_popmenu_sendonce_more), null);
        PopuItem delItem = new PopuItem(ID_DEL, activity.getString(R.string.fv_action_talk_popmenu_delete), null);
        mPopu = new PopuCopyTool(activity, 0);
        mPopu.addPopuItem(copyItem);
        mPopu.addPopuItem(sendItem);
        mPopu.addPopuItem(delItem);
        mPopu.setOnPopuItemClickListener(onPopuItemClickListener);

    }

    @Override
    protected void onExit() {

    }

    @Override
    protected void runRunnable() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Picks the input field and record button that match the voice selection (the "b" views when
     * _mCurMvSelect > 0) and attaches the listeners. When both the current and last selections are
     * above 0 it returns at once, leaving mEditText and recordButton as they were.
     */
    private void onChangeButtonEvent() {
        if (_mCurlastSelect > 0 && _mCurMvSelect > 0) {
            return;
        }
        if (_mCurMvSelect > 0) {
            mEditText = (EditText) linearLayout.findViewById(R.id.fv_input_contentb);
        } else {
            mEditText = (EditText) linearLayout.findViewById(R.id.fv_input_content);
        }
        mEditText.addTextChangedListener(onTextWatcher);
        mEditText.setOnEditorActionListener(this);
        mEditText.setOnKeyListener(this);
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            // Releasing a touch on the field closes any open panel. Returning false lets the field
            // still take focus and place the cursor.
            public boolean onTouch(View v, MotionEvent event) {
                LogUtility.w("onTouch:", "Action:" + event.getAction());
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    destroyAdapter();
                }
                return false;
            }
        });
        // IME_ACTION_SEND makes the keyboard's action key arrive in onEditorAction as a send.
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        mEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT);

        if (_mCurMvSelect > 0) {
            recordButton = (Button) linearLayout.findViewById(R.id.fv_record_btnb);
        } else {
            recordButton = (Button) linearLayout.findViewById(R.id.fv_record_btn);
        }
        recordButton.setOnClickListener(onClickListener);
        recordButton.setOnTouchListener(onTouchListener);
        recordButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    /**
     * Inflates the bottom bar into its container and wires the toolbar buttons to onClickListener.
     * onChangeButtonEvent runs partway through, binding the input field and record button, because
     * later keyboard and record code read them.
     */
    private void setBottomLayout() {
        RelativeLayout bottomLayout = (RelativeLayout) linearLayout.findViewById(R.id.fv_family_layout_Button);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        view = inflater.inflate(R.layout.buletooth_fv_family_bottom_layout_b, bottomLayout, false);
        bottomLayout.addView(view);
        sendButton = (Button) linearLayout.findViewById(R.id.fv_send_btn);
        Button mvImageView = (Button) linearLayout.findViewById(R.id.fv_mvsound_btn);
        Button switchRecImageView = (Button) linearLayout.findViewById(R.id.fv_rec_switch);
        Button switchKeyImageView = (Button) linearLayout.findViewById(R.id.fv_keyboard_switch);
        Button emotionImageView = (Button) linearLayout.findViewById(R.id.fv_smile_btn);
        recBottomLayout = (RelativeLayout) linearLayout.findViewById(R.id.fv_chat_record_bottom_layout);
        editBottomLayout = (RelativeLayout) linearLayout.findViewById(R.id.fv_chat_edit_bottom_layout);
        sendButton.setOnClickListener(onClickListener);
        mvImageView.setOnClickListener(onClickListener);
        onChangeButtonEvent();

        switchRecImageView.setOnClickListener(onClickListener);
        switchKeyImageView.setOnClickListener(onClickListener);
        emotionImageView.setOnClickListener(onClickListener);

        getControlImageView(R.id.fv_input_msound).setOnClickListener(onClickListener);
        getControlImageView(R.id.fv_input_msoundb).setOnClickListener(onClickListener);
    }

    /**
     * Sets the record button label from a string id. The background goes on the wrapper layout
     * when a voice is selected, otherwise on the button itself. The idle "press to speak" label
     * gets the normal look and every other label the hover look. The robot-button label disables
     * the record, voice and face buttons until another label is set.
     */
    private void setRecordBtnEvent(int id) {
        View vlayout;
        if (_mCurMvSelect > 0) {
            recordButton = (Button) linearLayout.findViewById(R.id.fv_record_btnb);
            vlayout = linearLayout.findViewById(R.id.fv_record_inputmv);
        } else {
            recordButton = (Button) linearLayout.findViewById(R.id.fv_record_btn);
            vlayout = linearLayout.findViewById(R.id.fv_record_btn);
        }
        recordButton.setText(activity.getResources().getString(id));
        if (id == R.string.fv_action_pressed_speak) {
            vlayout.setBackgroundResource(R.drawable.fv_chat_record_btn_normal);
        } else {
            vlayout.setBackgroundResource(R.drawable.fv_chat_record_btn_hover);
        }
        if (id == R.string.fv_action_talk_btbackrecord) {
            recordButton.setEnabled(false);
            linearLayout.findViewById(R.id.fv_mvsound_btn).setEnabled(false);
            linearLayout.findViewById(R.id.fv_smile_btn).setEnabled(false);
        } else {
            recordButton.setEnabled(true);
            linearLayout.findViewById(R.id.fv_mvsound_btn).setEnabled(true);
            linearLayout.findViewById(R.id.fv_smile_btn).setEnabled(true);
        }
    }

    private RelativeLayout getMainBottomLayout() {
        return (RelativeLayout) linearLayout.findViewById(R.id.fv_family_layout_bg);
    }

    /**
     * Tests a raw screen point against the record button's current bounds. Left and right edges
     * count as inside; top and bottom do not. Example: a button at (100, 900) sized 200x80 accepts
     * x from 100 to 300 and y from 901 to 979. With no button it returns false.
     */
    private boolean isInRecButtonRect(float x, float y) {
        if (recordButton != null) {
            int[] location = new int[2];
            recordButton.getLocationOnScreen(location);
            windowRect.left = location[0];
            windowRect.top = location[1];
            windowRect.bottom = windowRect.top + recordButton.getHeight();
            windowRect.right = windowRect.left + recordButton.getWidth();
            if ((x >= windowRect.left && x <= windowRect.right && y < windowRect.bottom && y > windowRect.top)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public Button getControlButton(int id) {
        return (Button) (linearLayout.findViewById(id));
    }

    public ImageView getControlImageView(int id) {
        return (ImageView) (linearLayout.findViewById(id));
    }

    /**
     * Keyboard mode closes any panel and shows the edit bar with the soft keyboard. Record mode
     * hides the keyboard, shows the hold-to-talk bar and resets the face icon. Face mode keeps the
     * edit bar but hides the keyboard and highlights the face icon. Voice mode only highlights the
     * voice icon.
     */
    private void switchToFunction(int f) {
        switch (f) {
            case FUNCTION.FUNC_KEYBOARD:
                destroyAdapter();
                recBottomLayout.setVisibility(View.GONE);
                editBottomLayout.setVisibility(View.VISIBLE);
                ShowMiniInputKeyboard();
                break;
            case FUNCTION.FUNC_RECORD:
                HideMiniInputKeyboard();
                recBottomLayout.setVisibility(View.VISIBLE);
                editBottomLayout.setVisibility(View.GONE);
                getControlButton(R.id.fv_smile_btn).setBackgroundResource(R.drawable.fv_face_bg);
                break;
            case FUNCTION.FUNC_QQFACE:
                recBottomLayout.setVisibility(View.GONE);
                editBottomLayout.setVisibility(View.VISIBLE);
                HideMiniInputKeyboard();
                getControlButton(R.id.fv_smile_btn).setBackgroundResource(R.drawable.fv_face_pressed);
                break;
            case FUNCTION.FUNC_MVSOUND:
                getControlButton(R.id.fv_mvsound_btn).setBackgroundResource(R.drawable.fv_chatting_setmode_voice_btn_focused);
                break;
        }
    }

    private void HideMiniInputKeyboard() {
        // Needs mEditText, so it works only after rebuild. HIDE_NOT_ALWAYS leaves open a keyboard
        // the user opened explicitly.
        mEditText.clearFocus();
        InputMethodManager mIMManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mIMManager.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    private void ShowMiniInputKeyboard() {
        // toggleSoftInput flips the keyboard's state, so if the keyboard is already up this call
        // hides it.
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void destroyAdapter() {
        // Does nothing when no panel is open. Otherwise it restores both toolbar icons to their
        // idle look, releases the panel, and invalidates the container so it redraws empty.
        if (mFamilyAdapter != null) {
            getControlButton(R.id.fv_smile_btn).setBackgroundResource(R.drawable.fv_face_bg);
            getControlButton(R.id.fv_mvsound_btn).setBackgroundResource(R.drawable.fv_chatting_setmode_voice_btn_bg);
            mFamilyAdapter.onDestroy();
            mFamilyAdapter = null;
            getAdapterLayout().invalidate();
        }
    }

    private LinearLayout getAdapterLayout() {
        return (LinearLayout) linearLayout.findViewById(R.id.fv_family_layout_bottom_tool);
    }

    private void loadDefaultEmotionEvent() {

        // Replaces any open panel with the default emoticon grid. Picks arrive in onCorpusSelected
        // and deletions in onCorpusDeleted.
        destroyAdapter();
        LogUtility.w("FamilyEmotionButtonAdapter", "*******************loadEmotionButtonEvent");
        mFamilyAdapter = new FamilyEmotionButtonAdapter(activity, null, getAdapterLayout());
        ((FamilyEmotionButtonAdapter) mFamilyAdapter).setOnCorpusSelectedListener("emotion", this);
        mFamilyAdapter.rebuild();
    }

    private void loadDiyEmotionEvent() {
        // Replaces any open panel with the voice/light picker. Picks go to OnDiyItemSelected and
        // tab changes to OnDiyTabChanged; after rebuild it reopens the tab saved in tab_Page.
        destroyAdapter();
        LogUtility.w("FamilyEmotionButtonAdapter", "*******************loadEmotionButtonEvent");
        mFamilyAdapter = new FamilDiyEmotionAdapter(this.activity, null, (LinearLayout) getAdapterLayout());
        ((FamilDiyEmotionAdapter) this.mFamilyAdapter).setOnDiyItemListener(this);
        ((FamilDiyEmotionAdapter) this.mFamilyAdapter).setOnTableClickListener(this);
        mFamilyAdapter.rebuild();
        ((FamilDiyEmotionAdapter) this.mFamilyAdapter).setTableClick(tab_Page);
    }

    /**
     * Routes toolbar taps. A second tap on the voice or face button closes the panel that the
     * first tap opened, because the branch checks the current panel type.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.fv_rec_switch) {
                switchToFunction(FUNCTION.FUNC_RECORD);
            } else if (id == R.id.fv_keyboard_switch) {
                switchToFunction(FUNCTION.FUNC_KEYBOARD);
            } else if (id == R.id.fv_mvsound_btn) {
                // Whether the picker opens or closes, this branch ends in record mode, so the
                // hold-to-talk bar shows right after FUNC_MVSOUND highlights the icon.
                HideMiniInputKeyboard();
                if (mFamilyAdapter instanceof FamilDiyEmotionAdapter) {
                    getControlButton(R.id.fv_mvsound_btn).setBackgroundResource(R.drawable.fv_chatting_setmode_voice_btn_bg);
                    destroyAdapter();
                } else {
                    loadDiyEmotionEvent();
                    switchToFunction(FUNCTION.FUNC_MVSOUND);
                }
                isFirstInUse = false;
                switchToFunction(FUNCTION.FUNC_RECORD);
            } else if (id == R.id.fv_smile_btn) {
                HideMiniInputKeyboard();
                if (mFamilyAdapter instanceof FamilyEmotionButtonAdapter) {
                    destroyAdapter();
                } else {
                    loadDefaultEmotionEvent();
                    switchToFunction(FUNCTION.FUNC_QQFACE);
                }
            } else if (id == R.id.fv_send_btn) {
                sendTransMessage();
            } else if (id == R.id.fv_input_msound || id == R.id.fv_input_msoundb) {
                if (!(mFamilyAdapter instanceof FamilDiyEmotionAdapter)) {
                    loadDiyEmotionEvent();
                    switchToFunction(FUNCTION.FUNC_MVSOUND);
                }
                ((FamilDiyEmotionAdapter) mFamilyAdapter).setTableClick(0);
            }
        }
    };
    /**
     * Hold-to-talk on the record button. A press starts a phone recording; a release stops it 200
     * ms later and decides whether the result may be sent; dragging off the button cancels it.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //如果录音未释放，先释放录音，
                    if (!TtsAudioPlay.getInstance().isAudioFree()) {
                        TtsAudioPlay.getInstance().stopTts();
                    }
                    if (!RfCommManager.getInstance().isRecordFree()) {
                        RfCommManager.getInstance().stopWaveRecord();
                        ToastUtil.getInstance().showToast(activity.getString(R.string.fv_action_talk_touchtomore));
                        return true;
                    }
                    //更改录音方式，手机
                    FLAG_RECORD_TYPE = FLAG_RECORD_PHONE;
                    setRecordBtnEvent(R.string.fv_action_hover_speak);
                    // A busy state whose start and end flags don't match, after an earlier release
                    // was seen, is treated as a stuck recording and stopped before the new one
                    // starts.
                    if (__audio_.isRecordBusy() && !__audio_.isPaired()) {
                        if (__audio_.getPopState()) {
                            LogUtility.d(TAG, "上一次录音状态出错");
                            RfCommManager.getInstance().stopWaveRecord();
                        }
                    }
                    // Stops parent views from taking over the gesture, so move and up events keep
                    // arriving here. The state is reset and set to 2 (phone recording) and
                    // cur_record_len is zeroed, so the release check starts from this recording's
                    // own length.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    popupDialog.showPopupWindow(getMainBottomLayout(), 0, 0);
                    popupDialog.showRecording(true);
                    __audio_.initState();
                    MiniAudioController.getInstance().setAudioMode(3);
                    RfCommManager.getInstance().startWaveRecord(MAX_RECORD_SAMPLERATE, MAX_RECORD_VALUE, onAudioWaveRecordListener, GlobalDefine.AsrAmrDirectory, FLAG_RECORD_TYPE);
                    LogUtility.d(TAG, "start record");
                    __audio_.setRecordState(2);
                    __audio_.setRecordResultFlag(false);
                    cur_record_len = 0;
                    __isAllowSend = true;
                    return true;
                case MotionEvent.ACTION_UP:
                    // Stopping waits 200 ms after release. A 500 ms recording gives 500 + 400 =
                    // 900 < 1000: the "too short" overlay shows, sending is disabled and the state
                    // goes idle. A 700 ms one gives 1100, marks the send as on time, and releases
                    // any mixed result already held in __audio_.
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            RfCommManager.getInstance().stopWaveRecord();
                        }
                    }, 200);
                    LogUtility.d(TAG, "MotionEvent.ACTION_UP");
                    __audio_.setRecordFlag(2, true);
                    if (cur_record_len + (delay_time) < MIN_RECORD_VALUE) {
                        LogUtility.d(TAG, "录音太短 =" + cur_record_len);
                        popupDialog.showTooShort();
                        __isAllowSend = false;
                        __audio_.setRecordState(0);
                        __audio_.setRecordResultFlag(false);
                    } else {
                        __audio_.setSendTimeFlag(true);
                        popupDialog.dismiss();
                    }
                    setRecordBtnEvent(R.string.fv_action_pressed_speak);
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // leaving the record button cancels the phone recording
                    if (!__audio_.isScoRecord() && !isInRecButtonRect(Math.abs(event.getRawX()), Math.abs(event.getRawY()))) {
                        // Applies only to phone recordings. Once outside the button, the overlay
                        // shows the cancel state and any running countdown is removed.
                        LogUtility.w("OnTouch", "******onClick***entrt canel");
                        __isAllowSend = false;
                        if (popupDialog.getIsInTime()) {
                            popupDialog.dismissshowTimesLess();
                        }
                        popupDialog.showReocordOver();
                    }
                    return false;
                default:
                    return false;
            }
        }
    };

    private TextWatcher onTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The send button is shown only while the field holds at least one character.
            if (s.length() > 0) {
                sendButton.setVisibility(View.VISIBLE);
            } else {
                sendButton.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public boolean onKey(View arg0, int keyCode, KeyEvent event) {
        LogUtility.w("MiniFamilyViewer", "onKey=" + keyCode);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                sendTransMessage();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtility.w("MiniFamilyViewer", "mEditText.hasFocus=" + keyCode);
        switch (keyCode) {
            //切换回键盘
            case KeyEvent.KEYCODE_BACK:
                LogUtility.w("MiniFamilyViewer", "mEditText.hasFocus=" + mEditText.hasFocus());
                LogUtility.w("MiniFamilyViewer", "mEditText.isInEditMode=" + mEditText.isInEditMode());
                LogUtility.w("MiniFamilyViewer", "mEditText.isInputMethodTarget=" + mEditText.isInputMethodTarget());
                if (mFamilyAdapter instanceof FamilyEmotionButtonAdapter) {
                    destroyAdapter();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void sendTransMessage() {

        // Trims spaces and newlines from both ends by hand: "  hi\n" gives st 2 and len 4, so
        // "hi". Whitespace-only input ends empty, and then nothing is sent and the field is not
        // cleared.
        String text = mEditText.getText().toString();
        int len = text.length();
        // 去掉左边的不合适字符

        int st = 0;
        while (st < len && (text.charAt(st) == ' ' || text.charAt(st) == '\n')) {
            st++;
        }
        // 去掉右边的不合适字符
        while (st < len && (text.charAt(len - 1) == ' ' || text.charAt(len - 1) == '\n')) {
            len--;
        }
        text = text.substring(st, len);
        if (!"".equals(text)) {
            TtsAudioPlay.getInstance().stopTts();
            __isAllowSend = true;
            boolean isProcess = false;
            int msg_style = ChatImageSpan.getInputContentType(text);
            // Plain text (style 0) with a voice selected goes to TTS instead of straight to the
            // chat. It is capped at 500 characters, queued under the next TextID with the text
            // saved under the same key, and comes back through the TTS listener as mixed audio.
            // Any other text, or text with no voice, is sent at once.
            if (msg_style == 0 && _mCurMvSelect > 0) {
                isProcess = true;
                if (text.length() > 500) {
                    ToastUtil.getInstance().showToast(activity.getString(R.string.fv_action_text_toomore));
                    return;
                }
                TtsAudioPlay.getInstance().startTextToAudio(text, String.valueOf(++TextID));
                MagicTextFileManager.getInstance().storeText(String.valueOf(TextID), text);
            } else {
                sendTransMessage(text, false);
            }
            mEditText.setText("");
            destroyAdapter();
            HideMiniInputKeyboard();
            linearLayout.findViewById(R.id.fv_send_btn).setVisibility(View.GONE);
            // Only TTS-bound text over 100 characters shows the progress dialog. The value 11000
            // is above 10000, which selects the "a little long" wording.
            if (isProcess && text.length() > 100) {//超过100字出现进度条
                mAudioRunnableProcess.setAudioLen(11000);
                mHandler.post(mAudioRunnableProcess);
            }
        }

    }

    //发送汇报给MTA
    private void sendMTAReport(String content) {
        // Walks every emoticon token of the form [#@type^<"name":code>@#], with trailing
        // whitespace, and adds up their lengths. Each is reported by type: 1 combined expression,
        // 2 light, 3 custom voice, 41 outgoing voice. Codes are parsed as decimal after "0x" is
        // removed; types 41 and 42 skip that parse, and a failed parse leaves 0. A type-1 token
        // plus characters left outside tokens adds a combined-message report.
        String pattern_face = "\\[#@(\\d+)\\^<\"(\\w+)\":(.+?)>@#\\]\\s*";
        Pattern r = Pattern.compile(pattern_face);
        Matcher m = r.matcher(content);
        int text_len = content.length();
        int face_len = 0;
        boolean combine_face = false;
        while (m.find()) {
            face_len += m.group(0).length();
            String typeText = m.group(1);//表情类型
            String codeText = m.group(3);//表情编号
            int faceType = 0;
            int faceNum = 0;
            try {
                faceType = Integer.parseInt(typeText);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (41 != faceType && 42 != faceType) {
                try {
                    faceNum = Integer.parseInt(codeText.replace("0x", ""));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            switch (faceType) {
                case 1:
                    MTAReport.customReport(activity, "600", "send_combine_expression", String.valueOf(faceNum));
                    combine_face = true;
                    break;
                case 2:
                    MTAReport.customReport(activity, "600", "send_light", String.valueOf(faceNum));
                    break;
                case 3:
                    MTAReport.customReport(activity, "600", "send_diyvoice", String.valueOf(faceNum));
                    break;
                case 41:
                    MTAReport.customReport(activity, "600", "send_voicemessage");
                    MTAReport.customReport(activity, "100", "click_chat_voice", String.valueOf(_mCurMvSelect));
                    break;
            }
        }
        if (combine_face && text_len - face_len > 0) {
            MTAReport.customReport(activity, "600", "send_combine_message");
        }
    }

    /**
     * 添加默认的灯效
     *
     * @param text
     * @return
     */
    private String addMagicLight(String text) {
        // A default light token is appended only when the text has no type-2 span and no type-1
        // span. Example: plain "hello" with a light chosen gets getLightType's token appended;
        // with no light chosen it comes back unchanged.
        List<ImageEmotion> emotion_light = ChatImageSpan.getTargetImageSpan(text, 2);
        if (emotion_light == null || emotion_light.size() <= 0) {
            emotion_light = ChatImageSpan.getTargetImageSpan(text, 1);
            if (emotion_light == null || emotion_light.size() <= 0) {
                String light = getLightType();
                if (light.length() > 0) {
                    LogUtility.w(TAG, "灯效选择:" + light);
                }
                text += light;
            }
        }
        return text;
    }

    private void sendTransMessage(String text, boolean comming) {
        // The chat style is taken from the text before the light token is added. With A2DP up, the
        // entry plays at once in mode 1 if incoming or 0 if outgoing, with read flag 1. If A2DP is
        // down but the controller is enabled, the entry is parked in a2dp_entity and
        // onMiniA2DPListener finishes the send. Otherwise it plays in mode 1 with read flag 0. The
        // report runs in every case.
        int msg_style = ChatImageSpan.getInputContentType(text);
        String setSendContext = addMagicLight(text);
        ChatMsgEntity entity = new ChatMsgEntity("", MyDate.getDateEN(), setSendContext, 0, comming, _mCurMvSelect, 0, true, 0, true);
        entity.setChatStyle(msg_style);

        LogUtility.w(TAG, "Send:" + text + ",talk style:" + msg_style);
        boolean localplay = true;
        if (RfCommManager.getInstance().isConnected()) {
            RfCommManager.getInstance().setPlayControl(true);
        }
        if (!MiniAudioController.getInstance().isA2DPConnect()) {
            if (MiniAudioController.getInstance().isEnable()) {
                a2dp_entity = entity;
                LogUtility.w(TAG, "蓝牙音频未连接，打开蓝牙音频");
                MiniAudioController.getInstance().requestA2DPConnect(RfCommManager.getInstance().getCommDeviceAddress(), onMiniA2DPListener);
                localplay = false;
            } else {
                entity.setReadFlag(0);
                MiniAudioController.getInstance().setAudioMode(1);
            }
        } else {
            MiniAudioController.getInstance().setAudioMode(comming ? 1 : 0);
            entity.setReadFlag(1);
        }
        if (localplay) {
            play(entity);
            MessageManager.getInstance().sendChatMessage(entity, null);
        }
        sendMTAReport(setSendContext);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's send action takes the same path as the send button and the Enter key.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            sendTransMessage();
            return true;
        }
        return false;
    }

    private synchronized void loadEmotionToEdit(String type, int mTabIndex) {
        // Appends the emoticon span at the end of the field, not at the cursor. Synchronized on
        // the adapter, like the other helpers that build span text.
        SpannableString spannableString = ChatImageSpan.getEmotionSpan(activity, mTabIndex, type);
        mEditText.append(spannableString);
    }

    private synchronized String getLightType() {
        // Builds the stored-token form of the chosen light from its emoticon name. With no light
        // chosen (-1) it returns an empty string.
        if (magic_light_type > -1)
            return ChatImageSpan.getStoreData(2, RitechEmoticons.getInstance().getEmotionName(2, magic_light_type));
        return "";
    }

    /**
     * 添加表情文字
     */
    @Override
    public void onCorpusSelected(int mTabIndex, ChatFaceEmotion emoji) {
        // Ignores a pick once the count at index 0 of getEmotionTypeCount for the field's text
        // reaches 10, so at most ten of that kind fit in one message.
        String strContent = mEditText.getText().toString();
        if (ChatImageSpan.getEmotionTypeCount(strContent)[0] >= 10) {
            LogUtility.w(TAG, "默认音效不能超过10");
            return;
        }
        String eName = RitechEmoticons.getInstance().getEmotionName(emoji.getType(), emoji.getPostion());
        loadEmotionToEdit(eName, emoji.getType());
    }

    /**
     * 删除表情文字
     */
    @Override
    public void onCorpusDeleted() {
        // Sends a single DEL key-down to the field, which removes one character or one whole span
        // through the field's normal delete handling.
        mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    @Override
    public void clickEvent(View v) {

    }

    @Override
    public void OnItemClickLister(View v, ChatMsgEntity entity) {
        // A tap replays the message through the phone speaker (mode 1) unless the SCO-result flag
        // is set. A non-zero result from setAudioMode is only logged, and playback goes ahead.
        if (!__audio_.isScoRecord()) {
            int stauts = MiniAudioController.getInstance().setAudioMode(1);
            if (stauts != 0) {
                LogUtility.w(TAG, "切换到手机播放失败");
            }
            //播放
            play(entity);
        }
    }

    /**
     * The message the long-press menu acts on. It is set right after the menu is shown and read
     * when a menu item is clicked.
     */
    private ChatMsgEntity copy_entity = null;

    @Override
    public void OnItemLongClickLister(View v, ChatMsgEntity entity) {
        // Long-press is ignored while the SCO-result flag is set, like a tap.
        if (!__audio_.isScoRecord()) {
            mPopu.show(v);
            copy_entity = entity;
        }
    }

    PopuCopyTool.OnPopuItemClickListener onPopuItemClickListener = new PopuCopyTool.OnPopuItemClickListener() {

        @Override
        public void onItemClick(PopuCopyTool source, int pos, int actionId) {
            // Resend clones the message, Delete removes it from MessageManager, and Copy puts its
            // text on the clipboard with image spans stripped.
            ChatMsgEntity entity = copy_entity;
            switch (actionId) {
                case ID_SEND:
                    sendMessageMoreTimes(entity);
                    break;
                case ID_DEL:
                    MessageManager.getInstance().reMoveChatMessage(copy_entity);
                    break;
                case ID_COPY:
                    setClipBoard(ChatImageSpan.removeImageSpan(copy_entity.getMessage()));
                    break;
            }
        }
    };

    @SuppressLint("NewApi")
    public void setClipBoard(String content) {
        // API 11 and later use ClipData; older releases fall back to the text-only clipboard
        // service.
        if (Build.VERSION.SDK_INT >= 11) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", content);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(content);
        }
    }

    @Override
    public void onDestroy() {
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
        MessageManager.getInstance().reMovetChatChangedListener(this);
        unregisterScoReceiver();
    }

    /**
     * Counts A2DP-disconnect prompts for this adapter; showA2dpNotify shows at most five.
     */
    private int showA2dp_count = 0;
    private ChatMsgEntity a2dp_entity = null;
    final int[] drawableResourceId = {
            R.drawable.fv_chat_edit_bg, R.drawable.fv_chat_yx_border_h, R.drawable.fv_chat_yx_border_a, R.drawable.fv_chat_yx_border_b,
            R.drawable.fv_chat_yx_border_c, R.drawable.fv_chat_yx_border_d, R.drawable.fv_chat_yx_border_e, R.drawable.fv_chat_yx_border_f,
            R.drawable.fv_chat_yx_border_g
    };

    private void sendMessageMoreTimes(ChatMsgEntity entity) {
        // Resend from the long-press menu. A clone stamped with the current time, marked as
        // record, chat type true and index -1, is played and passed to sendChatMessage together
        // with the original. Routing follows sendTransMessage, but the connected case always uses
        // mode 0 and increments the original's read flag (2 becomes 3). When A2DP must first
        // connect, only the clone is parked.
        LogUtility.w(TAG, entity.getMessage());
        ChatMsgEntity en = entity.clone();
        en.setChatType(true);
        en.setRecord(true);
        en.setOIndex(-1);
        en.setDate(MyDate.getDateEN());
        boolean localplay = true;
        if (RfCommManager.getInstance().isConnected()) {
            RfCommManager.getInstance().setPlayControl(true);
        }
        if (!MiniAudioController.getInstance().isA2DPConnect()) {
            if (MiniAudioController.getInstance().isEnable()) {
                a2dp_entity = en;
                LogUtility.w(TAG, "蓝牙音频未连接，打开蓝牙音频");
                MiniAudioController.getInstance().requestA2DPConnect(RfCommManager.getInstance().getCommDeviceAddress(), onMiniA2DPListener);
                localplay = false;
            } else {
                en.setReadFlag(0);
                entity.setReadFlag(0);
                MiniAudioController.getInstance().setAudioMode(1);
            }
        } else {
            en.setReadFlag(1);
            entity.setReadFlag(entity.getReadFlag() + 1);
            MiniAudioController.getInstance().setAudioMode(0);
        }
        if (localplay) {
            play(en);
            MessageManager.getInstance().sendChatMessage(entity, en);
        }
        // Plain text is reported with the current voice index; anything else is reported token by
        // token through sendMTAReport.
        if (entity.getChatStyle() == 0) {
            MTAReport.customReport(activity, "600", "send_text", String.valueOf(_mCurMvSelect));
        } else {
            sendMTAReport(entity.getMessage());
        }
    }

    /**
     * 播放
     */
    private void play(ChatMsgEntity entity) {
        // Stops any running TTS first. A plain-text entry with a mixed-audio path plays that file,
        // then the light script extracted from its message. Any other entry is played as emoticon
        // text. In both cases a missing RfComm link brings up the reconnect prompt.
        if (!TtsAudioPlay.getInstance().isAudioFree()) {
            TtsAudioPlay.getInstance().stopTts();
        }
        if (entity.getChatStyle() == 0) {
            //mv 语音和声效文本

            String path = entity.getMagictextPath();
            if (path.length() > 0) {
                TtsAudioPlay.getInstance().playVoice(path);
                String scripts = ChatImageSpan.getEmotionLightScript(entity.getMessage());
                TtsAudioPlay.getInstance().playEmotionText(scripts);
                if (!RfCommManager.getInstance().isConnected()) {
                    ShowReconnectDialog();
                }
                return;
            }
        }
        TtsAudioPlay.getInstance().playEmotionText(entity.getMessage());
        if (!RfCommManager.getInstance().isConnected()) {
            ShowReconnectDialog();
        }
    }

    /**
     * Counts the "Bluetooth unavailable" hints from the reconnect dialog; while Bluetooth is on,
     * only the first three are shown.
     */
    private int showConnect_count = 0;

    private void ShowReconnectDialog() {
        // Skipped in trial mode. Confirming drops the RfComm link and reconnects to the media
        // device already connected, if isConnectValidDevice accepts it. With no connected device,
        // a hint shows whenever Bluetooth is off, and otherwise for the first three times.
        if (BulethoothUtils.isTrialStatus()) {
            return;
        }
        DialogUtil.showDialog(activity, activity.getString(R.string.fv_action_audio_reconnect), activity.getString(R.string.cancel), activity.getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RfCommManager.getInstance().unconnect(false, "");
                BluetoothDevice device = MiniAudioController.getInstance().getAlreadyConnectDevice();
                if (device != null) {
                    if (MiniAudioController.getInstance().isConnectValidDevice(device)) {
                        String tips = "已连接媒体：【" + device.getName() + ":" + device.getAddress();
                        LogUtility.d(TAG, tips);
                        String macAddress = device.getAddress();
                        RfCommManager.getInstance().connect(macAddress, 0);
                        LogUtility.w("-->startConnect() device = " + device.getName() + " " + device.getAddress());
                    }
                } else if (!MiniAudioController.getInstance().isEnable() || showConnect_count < 3) {
                    showConnect_count++;
                    ToastUtil.getInstance().showToast(R.string.connect_buletooth_unable);
                }
            }
        }, null);

    }

    //发送语音消息到聊天界面
    private void sendVoiceMessage(String voice, boolean comming, int times) {
        // Builds a voice entry from the file name and a label sized by duration. One space per 5 s
        // (at least one), with the seconds placed at the middle slot. Example: 12400 ms rounds to
        // 12 s, giving 2 slots with the middle at 1, so " 12\" ". 3000 ms gives 1 slot and "3\" ".
        // Incoming labels (type 42) follow the span; outgoing ones (41) come before it.
        String name = voice.substring(voice.lastIndexOf("/") + 1);
        String msg = "<\"Voice\":" + name + ">";
        SpannableString s_show = ChatImageSpan.getEmotionSpan(activity, comming ? 42 : 41, msg);
        StringBuffer spaceContent = new StringBuffer();
        int timesSecond = (times + 500) / 1000;
        int xSpaceCount = timesSecond / 5;
        if (xSpaceCount == 0) {
            xSpaceCount = 1;
        }
        int xMiddle = xSpaceCount / 2;
        for (int i = 0; i < xSpaceCount; i++) {
            if (xMiddle == i) {
                spaceContent.append(timesSecond + "\"");
            }
            spaceContent.append(" ");
        }
        if (comming) {
            sendTransMessage(s_show.toString() + spaceContent.toString(), comming);
        } else {
            sendTransMessage(spaceContent.toString() + s_show.toString(), comming);
        }
    }

    public synchronized void sendMagicTextMessage(String voice, int times) {
        // Last step of text-to-voice. It reads the text saved under MagicTextFileManager's newest
        // key, which the TTS finish event updates, and sends it with the mixed audio file name
        // attached. An empty read stops here. Unlike sendTransMessage it never calls setAudioMode,
        // and the read flag follows A2DP state at creation.
        String key = MagicTextFileManager.getInstance().getNewNewKey();
        String setSendContext = MagicTextFileManager.getInstance().getStore(key);
        if (setSendContext.length() == 0) {
            LogUtility.w(TAG, "读取key对应文本失败:key=" + key);
            return;
        }
        setSendContext = addMagicLight(setSendContext);

        boolean isAllowPlay = MiniAudioController.getInstance().isA2DPConnect();
        LogUtility.w(TAG, "isAllowPlay:" + isAllowPlay);
        ChatMsgEntity entity = new ChatMsgEntity("", MyDate.getDateEN(), setSendContext, 0, false, _mCurMvSelect, isAllowPlay ? 1 : 0, true, 0, true);
        //mv 语音和声效文本
        String name = voice.substring(voice.lastIndexOf("/") + 1);
        entity.setMagicTextFileName(name);

        int msg_style = ChatImageSpan.getInputContentType(setSendContext);
        entity.setChatStyle(msg_style);

        LogUtility.w(TAG, "Send:" + setSendContext + ",talk style:" + msg_style);
        boolean localplay = true;
        if (!isAllowPlay) {
            if (MiniAudioController.getInstance().isEnable()) {
                if (RfCommManager.getInstance().isConnected()) {
                    RfCommManager.getInstance().setPlayControl(true);
                }
                a2dp_entity = entity;
                LogUtility.w(TAG, "蓝牙音频未连接，打开蓝牙音频");
                MiniAudioController.getInstance().requestA2DPConnect(RfCommManager.getInstance().getCommDeviceAddress(), onMiniA2DPListener);
                localplay = false;
            } else {
                entity.setReadFlag(0);
            }
        } else {
            entity.setReadFlag(1);
        }
        if (localplay) {
            play(entity);
            MessageManager.getInstance().sendChatMessage(entity, null);
        }
        MTAReport.customReport(activity, "600", "send_text", String.valueOf(_mCurMvSelect));
    }

    public void showA2dpNotify() {
        // Skipped in trial mode. The counter grows on every call and only the first five calls
        // show the dialog; confirming opens the system Bluetooth settings.
        if (BulethoothUtils.isTrialStatus()) {
            return;
        }
        showA2dp_count++;
        if (showA2dp_count <= 5) {
            DialogUtil.showDialog(activity, activity.getString(R.string.fv_action_a2dp_reconnect), activity.getString(R.string.cancel), activity.getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  启动的是系统设置界面
                    Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
                    activity.startActivity(intent);
                }
            }, null);
        }
    }

    public void onAttach(Activity activity) {
        // Overrides the activity taken from setFragment; the mix callbacks use this one for
        // UI-thread work.
        mActivity = activity;
    }

    /**
     * Finishes a send that was parked waiting for A2DP; only connected and disconnected events
     * act. The parked entry gets read flag 1 or 0, and the audio mode follows its message type.
     * Playback is posted after MAX_TIME_DELAY on connect or at once on disconnect, and reads
     * a2dp_entity when it runs. A clone goes to the chat right away, and a disconnect also offers
     * Bluetooth settings.
     */
    private MiniAudioController.OnMiniA2DPListener onMiniA2DPListener = new MiniAudioController.OnMiniA2DPListener() {

        @Override
        public void OnA2DPEventNotify(int event, BluetoothDevice device) {
            if (event == BluetoothProfile.STATE_CONNECTED || event == BluetoothProfile.STATE_DISCONNECTED) {
                if (!TtsAudioPlay.getInstance().isAudioFree()) {
                    TtsAudioPlay.getInstance().stopTts();
                }
                a2dp_entity.setReadFlag(event != BluetoothProfile.STATE_DISCONNECTED ? 1 : 0);
                if (a2dp_entity.getMsgType()) {
                    MiniAudioController.getInstance().setAudioMode(1);
                } else {
                    MiniAudioController.getInstance().setAudioMode(0);
                }
                //播放
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        play(a2dp_entity);
                    }
                }, event == BluetoothProfile.STATE_DISCONNECTED ? 0 : MAX_TIME_DELAY);
                MessageManager.getInstance().sendChatMessage(a2dp_entity.clone(), null);
                if (event == BluetoothProfile.STATE_DISCONNECTED) {
                    showA2dpNotify();
                }
            }
        }
    };

    /**
     * Light icon for each light index. Entry 0 has no icon, so onLightSelectViewChange hides the
     * icon for it.
     */
    private final int[] light_resID = {
            0, R.drawable.fv_chat_light_01, R.drawable.fv_chat_light_02, R.drawable.fv_chat_light_03, R.drawable.fv_chat_light_04, R.drawable.fv_chat_light_05, R.drawable.fv_chat_light_09,
            R.drawable.fv_chat_light_06, R.drawable.fv_chat_light_07, R.drawable.fv_chat_light_08
    };
    /**
     * Input-bar icon for each voice index. It is only read when _mCurMvSelect is above 0, so entry
     * 0 is never drawn.
     */
    private int[] mImageDiyInput = {
            0,  //0
            R.drawable.fv_msound_active_s_02,//1
            R.drawable.fv_msound_active_s_03,//2
            R.drawable.fv_msound_active_s_04,//3
            R.drawable.fv_msound_active_s_05,//4
            R.drawable.fv_msound_active_s_07,//5
            R.drawable.fv_msound_active_s_08,//6
            R.drawable.fv_msound_active_s_09,//7
            R.drawable.fv_msound_active_s_10//8
    };
    /**
     * Whether the voice/light tip has been shown, synced with preferences in onReShowView.
     */
    private boolean isMvFirst = false;

    @Override
    public void OnDiyTabChanged(int tabPage) {
        // Remembered so that reopening the picker returns to this tab.
        tab_Page = tabPage;
    }

    private void onMvSlelectViewChange(boolean flag) {
        //设置特殊外径，输入框左边显示图标
        if (flag && _mCurMvSelect > 0) {
            linearLayout.findViewById(R.id.fv_record_inputmv).setVisibility(View.VISIBLE);
            linearLayout.findViewById(R.id.fv_record_btn).setVisibility(View.GONE);
            linearLayout.findViewById(R.id.fv_edit_inputmv).setVisibility(View.VISIBLE);
            linearLayout.findViewById(R.id.fv_input_content).setVisibility(View.GONE);
            getControlImageView(R.id.fv_input_msound).setImageResource(mImageDiyInput[_mCurMvSelect]);
            getControlImageView(R.id.fv_input_msoundb).setImageResource(mImageDiyInput[_mCurMvSelect]);
        } else {
            linearLayout.findViewById(R.id.fv_record_inputmv).setVisibility(View.GONE);
            linearLayout.findViewById(R.id.fv_record_btn).setVisibility(View.VISIBLE);
            linearLayout.findViewById(R.id.fv_edit_inputmv).setVisibility(View.GONE);
            linearLayout.findViewById(R.id.fv_input_content).setVisibility(View.VISIBLE);
        }
        //初始化事件
        onChangeButtonEvent();
    }

    private void onLightSelectViewChange(boolean flag) {
        //设置灯消失
        if (magic_light_type < 0) {
            getControlImageView(R.id.fv_chat_light).setVisibility(View.GONE);
        } else if (flag && light_resID[magic_light_type] != 0) {
            getControlImageView(R.id.fv_chat_light).setVisibility(View.VISIBLE);
            getControlImageView(R.id.fv_chat_light).setImageResource(light_resID[magic_light_type]);
        } else {
            getControlImageView(R.id.fv_chat_light).setVisibility(View.GONE);
        }
    }

    @Override
    public void OnDiyItemSelected(int mode, int mTabIndex) {
        // Mode 0 picks a voice, mode 1 a light. A voice is applied and saved only when it differs
        // from the last one applied, so picking voice 3 twice rebuilds the views once. A light is
        // applied and saved every time.
        switch (mode) {
            case 0:
                _mCurMvSelect = mTabIndex;
                LogUtility.w("FamilyEmotion", "******onCheck************" + _mCurMvSelect);
                if (_mCurMvSelect != _mCurlastSelect) {
                    onMvSlelectViewChange(true);
                    MiniPrefManager.getInstance().setMvSelect(mTabIndex);
                    _mCurlastSelect = _mCurMvSelect;
                }
                break;

            case 1:
                magic_light_type = mTabIndex;
                onLightSelectViewChange(true);
                MiniPrefManager.getInstance().setLightSelect(mTabIndex);
                break;
        }
    }

    /**
     * Tip popup anchored to a toolbar view; created lazily and dropped in onStop.
     */
    private PopupWindow tipWindow = null;

    private void showPopUp(View v, String stext, int type) {
        // Creates the window once with the first text given; later calls reuse it, so stext has no
        // effect after the first. A view reported at (0, 0) on screen is taken as not laid out,
        // and nothing shows. Type 0 places the tip above the view, 1 to the right and one
        // popup-height lower, 2 to the left, and 3 to the right at the same top.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (tipWindow == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout1 = inflater.inflate(R.layout.buletooth_fv_family_popwindow, null);
            TextView vt = (TextView) layout1.findViewById(R.id.textfortips);
            vt.setText(stext);
            int width = (int) (activity.getResources().getDimension(R.dimen.fv_tips_popupwindow_w));
            int height = (int) (activity.getResources().getDimension(R.dimen.fv_tips_popupwindow_h));
            tipWindow = new PopupWindow(layout1, width, height);
            tipWindow.setFocusable(true);
            tipWindow.setOutsideTouchable(true);
            tipWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        LogUtility.w(TAG, "MiniFamilyViewerAdapter  View:---------------------------------");
        LogUtility.w(TAG, "MiniFamilyViewerAdapter  View:" + location[0] + "," + location[1]);
        if (location[1] != 0 || location[0] != 0) {
            switch (type) {
                case 0:
                    tipWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - tipWindow.getHeight());
                    break;
                case 1:
                    tipWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth(), location[1] + tipWindow.getHeight());
                    break;
                case 2:
                    tipWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - tipWindow.getWidth(), location[1]);
                    break;
                case 3:
                    tipWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth(), location[1]);
                    break;
            }
        }
    }

    @Override
    public void onChatChange(int refresh) {
        //  清空图面
        destroyAdapter();
        HideMiniInputKeyboard();
        LogUtility.d(TAG, "MiniFamilyViewerAdapter  收到消息1111111111111111111 refresh = " + refresh);
        if (refresh > 0) {
            int _refresh = refresh;
            onScrollToPosition(_refresh + 1);
        } else {
            mListView.setSelection(mAdapter.getCount() - 1);
        }
        sendFirstChatPop1();
    }

    public void onScrollToPosition(final int refresh) {
        // The 200 ms delay lets the list apply the new data before setSelection. The logged values
        // do not affect the scroll.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                int showItem = refresh;
                int index = mListView.getFirstVisiblePosition();
                int last = mListView.getLastVisiblePosition();
                LogUtility.d(TAG, "MiniFamilyViewerAdapter showItem=" + (showItem < index ? showItem : mListView.getCount()) + ",indextop=" + index + ",last=" + last);
                mListView.setSelection(showItem);
            }
        }, 200);
    }

    private PopupWindow chatWindow = null;
    private boolean isFirstShow = false;

    private void sendFirstChatPop1() {
        // After 1 s, if the chat view is still shown and the tip is unseen, it reads the first
        // message row. It updates isFirstShow from preferences, which stops later attempts if
        // already set. When the row has a window token, the tip is shown and the flag saved.
        // Without a token, nothing shows and the next chat change tries again.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (isViewShow() && HomeActivity.isOnChatView && !isFirstShow) {
                    View v = mAdapter.getFirstItemView();
                    if (v != null) {
                        isFirstShow = MiniPrefManager.getInstance().getChatFirstShow();
                        if (v.getWindowToken() == null) {
                            LogUtility.w(TAG, "MiniFamilyViewerAdapter getWindowToken == null ");
                        } else {
                            showChatPopUp(v);
                            isFirstShow = true;
                            MiniPrefManager.getInstance().setChatFirstShow(isFirstShow);
                        }
                    }
                }
            }
        }, 1000);
    }

    private void showChatPopUp(View v) {
        // Places the tip below the view so its right edge sits at three quarters of the view's
        // width. Example: view x 100 and width 400 with a 300-wide popup gives 100 - 300 + 300 =
        // 100.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (chatWindow == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout1 = inflater.inflate(R.layout.buletooth_fv_family_popwindow_up, null);
            int width = (int) (activity.getResources().getDimension(R.dimen.fv_tips_popupwindow_w));
            int height = (int) (activity.getResources().getDimension(R.dimen.fv_tips_popupwindow_h));
            chatWindow = new PopupWindow(layout1, width, height);
            chatWindow.setFocusable(true);
            chatWindow.setOutsideTouchable(true);
            chatWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        LogUtility.d(TAG, "MiniFamilyViewerAdapter  View:" + location[0] + "," + location[1]);

        int px = location[0] - chatWindow.getWidth() + (int) (v.getWidth() * 0.75);

        chatWindow.showAtLocation(v, Gravity.NO_GRAVITY, px, location[1] + v.getHeight());
    }

    @Override
    public boolean onBackPressed() {
        // Always dismisses the progress dialog. On the chat view, Back is used up only when a
        // panel is open, and closing that panel also hides the keyboard.
        dismissAudioProcess();
        if (isViewShow()) {
            //代表点击了后退，需要隐藏下拉的page
            if (mFamilyAdapter != null) {
                destroyAdapter();
                HideMiniInputKeyboard();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onEventNotify(int notify_id, String notify_event, Bundle data) {
        // Event 12 starts a robot-button recording and event 13 ends it. Event 12 is ignored off
        // the chat view or while any recording is busy. Otherwise it switches to SCO, pauses
        // music, and starts SCO on the UI thread. Result 3 (no SCO support) and result 5 show an
        // error dialog. Any other result switches to record mode, disables the buttons and sets
        // state 1.
        switch (notify_id) {
            case 12:
                if (!isViewShow()) {
                    LogUtility.w(TAG, "非聊聊界面，禁止响应录音**********************");
                    return;
                }
                if (__audio_.isRecordBusy()) {
                    LogUtility.w(TAG, "手机端正在对讲，无效指令**********************");
                    return;
                }
                LogUtility.w(TAG, "接收硬件按键录音信号**********************");
                FLAG_RECORD_TYPE = FLAG_RECORD_SCO;
                if (PlayManager.getInstance().isPlaying()) {
                    PlayManager.getInstance().pause();
                }
                mFragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final int ret = onStartScoRecord();
                        if (ret != 3 && ret != 5) {
                            switchToFunction(FUNCTION.FUNC_RECORD);
                            setRecordBtnEvent(R.string.fv_action_talk_btbackrecord);
                            __audio_.setRecordState(1);
                        } else {
                            //  显示错误情况
                            DialogUtil.showDialog(activity, activity.getString(ret == 3 ? R.string.fv_action_talk_nosuport_sco : R.string.fv_action_talk_sco_unable),
                                    null, activity.getString(R.string.ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (ret == 5) {
                                            }
                                        }
                                    }, null);
                        }
                    }
                });
                break;
            case 13:
                if (!isViewShow()) {
                    LogUtility.w(TAG, "非聊聊界面，禁止响应录音**********************");
                    return;
                }
                // Ignored during a phone touch recording (state 2), so a robot release can't end
                // it. Otherwise it drops the SCO receiver, stops recording, restores the idle
                // label and returns to idle.
                if (__audio_.getRecordState() == 2) {
                    LogUtility.w(TAG, "手机端正在对讲，无效指令**********************");
                    return;
                }
                LogUtility.w(TAG, "小小Q端松开对讲**********************");
                mFragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //结束录音，并且切换状态，复原界面
                        unregisterScoReceiver();
                        RfCommManager.getInstance().stopWaveRecord();
                        setRecordBtnEvent(R.string.fv_action_pressed_speak);
                        __audio_.setRecordState(0);
                    }
                });
                break;
        }
    }

    /**
     * Receiver waiting for the SCO link, plus the activity it was registered with. Both are set
     * together and cleared together, so unregistering always uses the registering context.
     */
    private BroadcastReceiver mScoReceiver = null;
    private Activity mScoActivity = null;

    private void unregisterScoReceiver() {
        if (mScoReceiver != null) {
            mScoActivity.unregisterReceiver(mScoReceiver);
            mScoReceiver = null;
            mScoActivity = null;
        }
    }

    /**
     * Returns 3 when the system can't record over SCO outside a call; otherwise returns
     * setAudioMode(2)'s result. On 0 it replaces any earlier receiver with one that waits for the
     * SCO link before recording starts. Needs setFragment, since the receiver is registered on the
     * fragment's activity.
     */
    public int onStartScoRecord() {
        /**
         * android系统是否"支持"录音
         */
        int start = 1;
        if (!MiniAudioController.getInstance().getAudioManager().isBluetoothScoAvailableOffCall()) {
            System.out.println("系统不支持蓝牙录音");
            return 3;
        } else {
            start = MiniAudioController.getInstance().setAudioMode(2);
            if (start == 0) {
                int sdk = Integer.parseInt(Build.VERSION.SDK);
                LogUtility.w(TAG, "onStartBluetoothRecordInteface");
                unregisterScoReceiver();
                // Both receivers wait for SCO state 1, which AudioManager uses for connected. They
                // then start recording once and unregister themselves; other states are logged and
                // waiting goes on. They differ only in the action they listen for: the newer one
                // from API 14, the older one before it.
                if (sdk >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // start recording once the SCO audio link reports connected
                    mScoReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            int state = intent.getIntExtra("android.media.extra.SCO_AUDIO_STATE", -1);
                            if (1 == state) {
                                LogUtility.w(TAG, "AudioManager.SCO_AUDIO_STATE_CONNECTED");
                                LogUtility.w(TAG, "SCO_AUDIO_RECORD BEHIN");
                                RfCommManager.getInstance().startWaveRecord(MAX_RECORD_SAMPLERATE, MAX_RECORD_VALUE, onAudioWaveRecordListener,
                                                                    GlobalDefine.AsrAmrDirectory, FLAG_RECORD_TYPE);
                                unregisterScoReceiver();
                            } else {
                                LogUtility.w(TAG, "SCO_AUDIO_STATE_CONNECTED Try agin:" + state);
                            }
                        }
                    };
                    mScoActivity = mFragment.getActivity();
                    mScoActivity.registerReceiver(mScoReceiver, new IntentFilter("android.media.ACTION_SCO_AUDIO_STATE_UPDATED"));
                } else {
                    mScoReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            int state = intent.getIntExtra("android.media.extra.SCO_AUDIO_STATE", -1);
                            if (1 == state) {
                                LogUtility.w(TAG, "AudioManager.SCO_AUDIO_STATE_CONNECTED");
                                LogUtility.w(TAG, "SCO_AUDIO_RECORD BEHIN");
                                RfCommManager.getInstance().startWaveRecord(MAX_RECORD_SAMPLERATE, MAX_RECORD_VALUE, onAudioWaveRecordListener,
                                                                    GlobalDefine.AsrAmrDirectory, FLAG_RECORD_TYPE);
                                unregisterScoReceiver();
                            } else {
                                LogUtility.w(TAG, "SCO_AUDIO_STATE_CONNECTED Try agin:" + state);
                            }
                        }
                    };
                    mScoActivity = mFragment.getActivity();
                    mScoActivity.registerReceiver(mScoReceiver, new IntentFilter("android.media.SCO_AUDIO_STATE_CHANGED"));
                }
                LogUtility.w(TAG, "onStartBluetoothRecord ");
            }
        }
        return start;
    }

    /**
     * State shared by the phone and SCO recording paths. mini_record_flag is 0 idle, 1
     * robot-button recording, 2 phone recording. __sendMsg holds a finished voice message until
     * the user releases or the countdown ends.
     */
    public class AudioState {
        private boolean __start_ = false;
        private boolean __end_ = false;
        private boolean __pop_up_ = false;
        private int mini_record_flag = 0;
        private boolean __sendOnTime = false;
        private Message __sendMsg = null;
        private boolean sco_record = false;//标注为录音结果是否是sco录音

        public void initState() {
            // Clears the start, end, release and on-time flags for a new recording, but keeps the
            // record state, the SCO-result flag and any held message.
            __start_ = false;
            __end_ = false;
            __pop_up_ = false;
            __sendOnTime = false;
        }

        public boolean isPaired() {
            // True when the start and end flags are both set or both clear. Example: start true
            // with end false gives false.
            return (__start_ && __end_) || (!__start_ && !__end_);
        }

        public boolean getPopState() {
            return __pop_up_;
        }

        public void setRecordFlag(int type, boolean flag) {
            // Type 0 sets the end flag, 1 the start flag, and 2 the released flag read by
            // getPopState; other types are ignored.
            switch (type) {
                case 0:
                    __end_ = flag;
                    break;
                case 1:
                    __start_ = flag;
                    break;
                case 2:
                    __pop_up_ = flag;
                    break;
                default:
                    break;
            }
        }

        public int getRecordState() {
            return mini_record_flag;
        }

        public void setRecordState(int new_sate) {
            mini_record_flag = new_sate;
        }

        //    当前录音忙，不允许下次录音
        public boolean isRecordBusy() {
            // Any non-zero state, phone or robot button, blocks a new robot-button recording.
            return mini_record_flag != 0;
        }

        public boolean isSendOnTime() {
            return __sendOnTime;
        }

        public void setSendTimeFlag(boolean flag) {
            __sendOnTime = flag;
            // a result that arrived before the user let go is sent now
            if (flag && __sendMsg != null) {
                sendMessage();
            }
        }

        public void setMessage(Message msg) {
            __sendMsg = msg;
        }

        public void sendMessage() {
            // Sends the held message once and clears it, so a second flush does nothing.
            if (__sendMsg != null) {
                __sendMsg.sendToTarget();
                __sendMsg = null;
            }
        }

        public boolean isScoRecord() {
            return sco_record;
        }

        public void setRecordResultFlag(boolean flag) {
            sco_record = flag;
        }
    }

    /**
     * Posted to mHandler to open the progress dialog, with the wording chosen beforehand by
     * setAudioLen.
     */
    private AudioRunnable mAudioRunnableProcess = new AudioRunnable();

    public class AudioRunnable implements Runnable {
        private int _resId = 0;

        public void setAudioLen(int len) {
            // Lengths above 10000 get the longer-wait wording. 11000 from long text gets it; 8000
            // gets the normal one.
            if (len > 10000) {
                _resId = R.string.fv_action_audio_little_long;
            } else {
                _resId = R.string.fv_action_audio_process;
            }
        }

        @Override
        public void run() {
            // The dialog is stored in mAudioProgress so that dismissAudioProcess can close it when
            // mixing ends.
            mAudioProgress = DialogUtil.showProgressDialog(activity, _resId);
        }
    }

    /**
     * Latest recording length in ms from OnAudioRecive; the touch release check reads it.
     */
    private int cur_record_len = 0;

    /**
     * Last rounded volume sent to the overlay, used to skip sending the same value again.
     */
    private int cur_last_volume = 0;

    private WaverRecordThread.OnAudioWaveRecordListener onAudioWaveRecordListener = new WaverRecordThread.OnAudioWaveRecordListener() {
        @Override
        public void OnAudioStart(int act) {
            System.out.println("OnAudioStart:" + act);
            LogUtility.w(TAG, "开始录音**********************");
            if (!isViewShow()) {
                LogUtility.w(TAG, "非聊聊界面，禁止响应录音**********************");
            }
            if (act == 0) {
                ToastUtil.getInstance().showToast("蓝牙录音失败");
            } else {
                LogUtility.w(TAG, "蓝牙MINI_SCO_AUDIO_ON**********************");
                __isAllowSend = true;
            }
        }

        @Override
        public void OnAudioRecive(byte[] buffer, int length, int times) {
            // Rounds the volume half-up by hand: 20.6 gives a delta of 1.1, so 21; 20.3 gives 0.8,
            // so 20. A 10010 update is posted only when the rounded value changes or once elapsed
            // time reaches MAX_RECORD_VALUE - 10000, so the countdown check keeps getting samples
            // near the cap.
            double volume = RfUtils.calculateVolume(buffer);
            System.out.println("OnAudioRecive Volume:" + volume);
            int iRndVolume = 0;
            double nDelta = volume + 0.5 - (int) volume;
            if (nDelta >= 1.0) {
                iRndVolume = (int) volume + 1;
            } else {
                iRndVolume = (int) volume;
            }

            if (cur_last_volume != iRndVolume || times >= MAX_RECORD_VALUE - 10000) {
                mHandler.obtainMessage(10010, times, iRndVolume).sendToTarget();
            }
            cur_last_volume = iRndVolume;

            cur_record_len = times;
            System.out.println("wav len = " + cur_record_len);
        }

        @Override
        public void OnAudioEnd(String act, int times, String errorCode) {
            System.out.println("OnAudioEnd:" + act);
            LogUtility.w(TAG, "停止录音**********************");
            __audio_.setRecordState(0);
            if (!__isAllowSend) {
                LogUtility.w(TAG, "用户放弃录音发送");
            } else {
                MiniAudioController.getInstance().setAudioMode(-1);
                if (FLAG_RECORD_SCO.equals(errorCode)) {
                    mFragment.getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            setRecordBtnEvent(R.string.fv_action_pressed_speak);
                        }
                    });
                    mHandler.obtainMessage(10008, 1, times, act).sendToTarget();
                } else if (!TextUtils.isEmpty(act)) {
                    SendMagicSoundMessage(0, times, act);
                }
            }
        }
    };

    @Override
    public void onTimerEnd() {
        LogUtility.w("MiniFamilyViewer", "倒计时完成 通知停止录音");
        if (popupDialog != null)
            popupDialog.dismiss();
        if (!__audio_.isSendOnTime()) {
            LogUtility.w(TAG, "发送超时录音");
            __audio_.sendMessage();
        }
        RfCommManager.getInstance().stopWaveRecord();
    }

    /**
     * Maps a raw volume value to a popup volume level.
     */
    private int getVolumeValue(int original) {
        // Example: 10 gives 1, 25 gives 8, 40 gives 14.
        return original > MIN_BASE_VALUME ? (original > MAX_BASE_VALUME ? MAX_LEVEL_VALUME : original - MIN_BASE_VALUME) : 1;
    }

    private TtsAudioManager.OnTtsAudioListener onTtsAudioListener = new TtsAudioManager.OnTtsAudioListener() {
        @Override
        public void TtsAudioEvent(String fname, int msg, int wParam, Bundle flag) {

            LogPrint.d("event msgId:" + msg + ",wParam=" + wParam + ",flag=" + flag.toString());
            LogPrint.d("samplerate=" + (flag.containsKey("samplerate") ? flag.getInt("samplerate") : 0));
            LogPrint.d("audiolen=" + (flag.containsKey("audiolen") ? flag.getInt("audiolen") : 0));
            LogPrint.d("pcmfile=" + (flag.containsKey("pcmfile") ? flag.getString("pcmfile") : 0));
            // Event 10012 carries the TTS output in "pcmfile"; a non-blank path goes on to mixing
            // as type 1, with wParam as its length.
            switch (msg) {
                case 10012:
                    String path = flag.containsKey("pcmfile") ? flag.getString("pcmfile") : "";
                    LogUtility.w("MiniFamilyViewer", "msg = " + msg + "," + wParam + "," + path);
                    if (path.trim().length() > 0) {
                        SendMagicSoundMessage(1, wParam, path);
                    }
                    break;
            }
        }

        @Override
        public void TtsAudioError(int eCode, String flag) {
            LogPrint.d("ttsformat:" + eCode + ",erro=" + flag);
        }

        @Override
        public void TtsAudioProcess(String fname, int msgId, int wParam, String flag) {
            LogPrint.d("process msgId:" + msgId + ",wParam=" + wParam + ",flag=" + flag);
            // Only message 8 has an effect: a non-empty flag becomes MagicTextFileManager's newest
            // key, which sendMagicTextMessage later reads.
            switch (msgId) {
                case 6:
                    LogUtility.w(TAG, "MSG_TEXT_START**********************");
                    break;
                case 7:
                    LogUtility.w(TAG, "MSG_TEXT_DONE**********************");
                    break;
                case 8:
                    LogUtility.w(TAG, "MSG_TEXT_FINISH**********************");
                    if (!TextUtils.isEmpty(flag)) {
                        MagicTextFileManager.getInstance().updateNewKey(flag);
                    }
                    break;
            }
        }
    };

    private synchronized void SendMagicSoundMessage(final int type, final int wParam, final String recordPath) {
        int voiceType = 0;

        // Mixes a recording (type 0) or TTS output (type 1) with the selected voice effect.
        // _mCurMvSelect 1 to 8 maps to the mixer's voice type, and anything else uses 0. A
        // progress dialog opens only for a non-blank path with a voice above 0 chosen and no
        // dialog already showing.
        switch (_mCurMvSelect) {
            case 1:
                voiceType = 27;
                break;
            case 2:
                voiceType = 4;
                break;
            case 3:
                voiceType = 26;
                break;
            case 4:
                voiceType = 23;
                break;
            case 5:
                voiceType = 3;
                break;
            case 6:
                voiceType = 10;
                break;
            case 7:
                voiceType = 17;
                break;
            case 8:
                voiceType = 18;
                break;
        }
        LogUtility.timePerfStart("PttToMv");
        if (recordPath.trim().length() > 0 && _mCurMvSelect > 0) {
            if (mAudioProgress == null || !mAudioProgress.isShowing()) {
                mAudioRunnableProcess.setAudioLen(wParam);
                mHandler.post(mAudioRunnableProcess);
            }
        }
        MixVoiceManager.getInstance().setMixVoice(voiceType, recordPath, new MixVoiceManager.OnMixVoiceFinishedLinstener() {
            @Override
            public void onMixSuccessed(String result) {
                // Closes the dialog on the UI thread, then posts the mixed file. For type 0 it is
                // sent at once if the user has already released; otherwise it is held in __audio_
                // for ACTION_UP or onTimerEnd to send. Type 1 posts 10009.
                LogUtility.d(TAG, "mix successed path = " + result + " mv=" + _mCurMvSelect);
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissAudioProcess();
                        }
                    });
                }
                switch (type) {
                    case 0:
                        if (__audio_.isSendOnTime()) {
                            mHandler.obtainMessage(10008, 0, wParam, result).sendToTarget();
                        } else {
                            LogUtility.w(TAG, "录音已超时，自动截断。等待倒计时完成_sucess" + result);
                            Message msg = mHandler.obtainMessage(10008, 0, wParam, result);
                            __audio_.setMessage(msg);
                        }
                        break;
                    case 1:
                        mHandler.obtainMessage(10009, 0, wParam, result).sendToTarget();
                        break;
                }
                LogUtility.timePerfEnd("PttToMv");
            }

            @Override
            public void onMixFailed(int code) {
                // Falls back to the unmixed recordPath, with the same dialog handling and the same
                // on-time or hold logic as a successful mix.
                LogUtility.d(TAG, "mix failed errorCode = " + code + " mv=" + _mCurMvSelect);
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissAudioProcess();
                        }
                    });
                }
                switch (type) {
                    case 0:
                        if (__audio_.isSendOnTime()) {
                            mHandler.obtainMessage(10008, 0, wParam, recordPath).sendToTarget();
                        } else {
                            LogUtility.w(TAG, "录音已超时，自动截断。等待倒计时完成_sucess" + recordPath);
                            Message msg = mHandler.obtainMessage(10008, 0, wParam, recordPath);
                            __audio_.setMessage(msg);
                        }
                        break;
                    case 1:
                        mHandler.obtainMessage(10009, 0, wParam, recordPath).sendToTarget();
                        break;
                }
                LogUtility.timePerfEnd("PttToMv");
            }
        });
    }
}
