/*
 * Bottom-sheet style dialog that holds a column of icon-and-label buttons, a music volume bar and
 * a play-mode toggle. addButton inflates each button into customButtonContainer and records it in
 * buttonsList, so getButtonAt and replaceButton address buttons by insertion order, while
 * getButtonById searches the view tree. show slides the button container up and fades the
 * background in, and refreshes the mode icon and volume bar first. The volume bar is tied to the
 * STREAM_MUSIC index of the AudioManager, and the mode button reads and cycles the mode of the
 * shared PlayManager instance. Touching above the buttons dismisses the dialog.
 */
package com.tencent.qrobotmini.widget;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.qrobotmini.app.ThreadManager;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.media.PlayManager;

import java.util.ArrayList;

public class CustomActionDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "CustomActionDialog";
    private RelativeLayout backgroundLayout;
    private LinearLayout customButtonContainer;
    /**
     * Holds the slide-in animation of the latest show; the fade started there is a separate local
     * and is not stored.
     */
    private TranslateAnimation animation;
    private Handler handler = ThreadManager.getMainThreadHandler();
    /**
     * Number of buttons added; it matches buttonsList size because both change only in
     * addButton(String, int, listener).
     */
    private int buttonCount = 0;
    private ArrayList<LinearLayout> buttonsList = new ArrayList<LinearLayout>();
    private AudioManager mAudoManager;
    private PlayManager mPlayMgr;
    private View mVolumePanel;
    private SeekBar mVolumeProgress;
    protected Context mContext;
    /* 播放器模式选择按钮 */
    private ImageButton mChangeTypeBtn;

    /**
     * The layout is inflated before init because init looks up all of its views.
     */
    public CustomActionDialog(Context context) {
        super(context, R.style.TransparentNoTitle);
        mContext = context;
        setContentView(R.layout.buletooth_custom_action_dialog);
        init();
    }

    /**
     * 按下menu 键关闭框
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 82 is KeyEvent.KEYCODE_MENU; after dismissing, the event still goes to super.
        if (keyCode == 82) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resolves the string resource and delegates, so every overload ends in the String variant
     * that does the inflation and bookkeeping.
     */
    public LinearLayout addButton(int strId, int iconId, View.OnClickListener listener) {
        return addButton(mContext.getResources().getString(strId), iconId, listener);
    }

    public LinearLayout addButton(String text, int iconId, View.OnClickListener listener) {
        // Inflated without a parent, so the container supplies the layout params when addView
        // attaches the item.
        LinearLayout button = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.buletooth_widget_simple_button, null);
        TextView textView = (TextView)button.findViewById(R.id.simple_button_text);
        ImageView imageView = (ImageView)button.findViewById(R.id.simple_button_image);

        textView.setText(text);
        imageView.setImageResource(iconId);

        customButtonContainer.addView(button);
        button.setOnClickListener(listener);

        buttonCount++;
        buttonsList.add(button);
        return button;
    }

    /**
     * Sets the id after the button is added, so getButtonById can find it by that id.
     */
    public LinearLayout addButton(int id, int strId, int iconId, View.OnClickListener listener) {
        LinearLayout ll = addButton(strId, iconId, listener);
        ll.setId(id);
        return ll;
    }

    public LinearLayout addButton(int id, String text, int iconId, View.OnClickListener listener) {
        LinearLayout ll = addButton(text, iconId, listener);
        ll.setId(id);
        return ll;
    }

    /**
     * Posts to the main-thread handler so it can be called from any thread; an out-of-range index
     * is ignored because getButtonAt returns null.
     */
    public void replaceButton(final int index, final String text, final int iconId) {
        Handler handler = ThreadManager.getMainThreadHandler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout button = getButtonAt(index);
                if (button != null) {
                    TextView textView = (TextView)button.findViewById(R.id.simple_button_text);
                    ImageView imageView = (ImageView)button.findViewById(R.id.simple_button_image);

                    textView.setText(text);
                    imageView.setImageResource(iconId);
                }
            }
        });
    }

    public LinearLayout getButtonById(int id) {
        View view = customButtonContainer.findViewById(id);
        // Only a LinearLayout match is returned; a view of any other type with that id yields
        // null. findViewById also searches views nested inside the buttons.
        if (view != null && view instanceof LinearLayout) {
            view = (LinearLayout)view;
        } else {
            view = null;
        }
        return (LinearLayout)view;
    }

    @Override
    public void show() {
        // Calls made while the dialog is already showing do nothing, so the entry animation does
        // not restart.
        if (isShowing()) {
            return;
        }

        super.show();
        // Kept invisible until the posted block runs, so the background does not appear before the
        // slide begins.
        backgroundLayout.setVisibility(View.INVISIBLE);
        // A delay of 0 still runs the block on a later main-loop message, after show has returned.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                initPlayModeBtn();
                backgroundLayout.setVisibility(View.VISIBLE);
                // Starts one container height below its resting place and slides to 0 over 400 ms
                // while slowing down. For example, a 600 px container starts 600 px lower.
                animation = new TranslateAnimation(0, 0, customButtonContainer.getHeight(), 0);
                animation.setFillEnabled(true);
                animation.setInterpolator(AnimationUtils.loadInterpolator(mContext, android.R.anim.decelerate_interpolator));
                animation.setDuration(400);
                customButtonContainer.startAnimation(animation);

                // The background fades from transparent to opaque in 200 ms, half the slide time.
                AlphaAnimation animation = new AlphaAnimation(0, 1);
                animation.setFillEnabled(true);
                animation.setDuration(200);
                backgroundLayout.startAnimation(animation);
            }
        }, 0);
    }

    public LinearLayout getButtonAt(int position) {
        LinearLayout button = null;
        // Positions at or past the end of the list return null.
        if (position < buttonsList.size()) {
            button = buttonsList.get(position);
        }
        return button;
    }

    public void showVolumeProgress() {
        mVolumePanel.setVisibility(View.VISIBLE);
    }

    public int getButtonCount() {
        return buttonCount;
    }

    private void init() {
        customButtonContainer = (LinearLayout)findViewById(R.id.customButtonContainer);
        backgroundLayout = (RelativeLayout)findViewById(R.id.background);
        mAudoManager = ((AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE));
        mPlayMgr = PlayManager.getInstance();
        mVolumePanel = findViewById(R.id.play_volume_layout);
        mVolumeProgress = (SeekBar)mVolumePanel.findViewById(R.id.play_volume);
        // The maximum equals the stream's highest volume index, so each progress step is one
        // volume step.
        mVolumeProgress.setMax(mAudoManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        mVolumeProgress.setOnSeekBarChangeListener(this);
        mChangeTypeBtn = ((ImageButton)findViewById(R.id.change_play_type));
        mChangeTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupPlayModeBtn();
            }
        });
        // Must run after mVolumeProgress and mChangeTypeBtn are assigned, because it sets both.
        initPlayModeBtn();
    }

    /**
     * 监听音量键时处理音量加减的播放效果进行调整
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the volume keys are handled, and only on release; every key still reaches super.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                volumeDown();
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                volumeUp();
                break;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 初始化显示的播放模式
     */
    private void initPlayModeBtn() {
        // Modes 2, 0 and 1 select the random, turn and single icons, and any other mode leaves the
        // icon unchanged. The volume bar is refreshed whatever the mode is.
        if (mPlayMgr.getMode() == 2) {
            mChangeTypeBtn.setImageResource(R.drawable.title_bar_random_button);
        } else if (mPlayMgr.getMode() == 0) {
            mChangeTypeBtn.setImageResource(R.drawable.title_bar_turn_button);
        } else if (mPlayMgr.getMode() == 1) {
            mChangeTypeBtn.setImageResource(R.drawable.title_bar_single_button);
        }

        // 设置音量进度
        mVolumeProgress.setProgress(mAudoManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * 设置播放模式 切换播放模式
     */
    private void setupPlayModeBtn() {
        // Cycles the mode from 2 to 0, 0 to 1 and 1 to 2, and writes each new mode to PlayManager
        // together with its icon. An unknown mode changes nothing.
        if (mPlayMgr.getMode() == 2) {
            mPlayMgr.setMode(0);
            mChangeTypeBtn.setImageResource(R.drawable.title_bar_turn_button);
        } else if (mPlayMgr.getMode() == 0) {
            mPlayMgr.setMode(1);
            mChangeTypeBtn.setImageResource(R.drawable.title_bar_single_button);
        } else if (mPlayMgr.getMode() == 1) {
            mPlayMgr.setMode(2);
            mChangeTypeBtn.setImageResource(R.drawable.title_bar_random_button);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float y = event.getY();
            // y is in the dialog's content coordinates, so a press above the container's top edge
            // counts as outside the buttons.
            if (y < customButtonContainer.getTop()) {
                dismiss();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags write the system volume. setProgress calls from volumeUp, volumeDown or
        // initPlayModeBtn arrive with fromUser false and move only the bar.
        if (fromUser && (seekBar == mVolumeProgress)) {
            // Flags of 0 request no system volume UI and no sound.
            mAudoManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * 音量下降
     */
    public void volumeDown() {
        int progress = mVolumeProgress.getProgress();
        // Stops at 0, so repeated presses never go below the minimum.
        if (progress > 0) {
            mVolumeProgress.setProgress(progress - 1);
        }
    }

    /**
     * 音量上升
     */
    public void volumeUp() {
        int progress = mVolumeProgress.getProgress();
        // Stops at the bar maximum, which is the stream's highest volume index.
        if (progress < mVolumeProgress.getMax()) {
            mVolumeProgress.setProgress(progress + 1);
        }
    }
}
