/*
 * Shows a playback menu dialog. Callers add icon-and-label rows to a container, and the container
 * slides up while the whole panel fades in. A play-type button cycles list-loop, single and random
 * modes, reports each change to a listener, and swaps its icon. An optional volume area reports
 * the seek bar value when the user releases it. When a volume-key listener is set, it receives the
 * hardware volume keys. A press above the menu container closes the dialog.
 */
package com.tencent.qrobotmini.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.qrobotmini.base.view.R;

/**
 * 播放界面的通用类
 */
public class AnimationMenuDialog extends Dialog {

    /**
     * The show animation runs for 500 ms, and the container starts 300 pixels below its final
     * position.
     */
    private static int DEF_DURATION = 500;
    private static int DEF_FROM_Y_DELTA = 300;

    private RelativeLayout mMenuLayout;
    private LinearLayout mMenuContainer;
    private RelativeLayout mVolumeLayout;
    private SeekBar mVolumeBar;
    private ImageButton mChangePlayBtn;

    /**
     * Starts in list-loop mode. A click advances the mode; setPlayType also changes it.
     */
    private int mCurrentType = PLAY_TYPE_LIST_LOOP;
    private OnVolumeChangeListener mVolumeChangeListnener;

    public static final int PLAY_TYPE_LIST_LOOP = 0;
    public static final int PLAY_TYPE_RANDOM = 1;
    public static final int PLAY_TYPE_SINGLE = 2;
    private OnSeletePlayTypeListener mOnSeletePlayTypeListener;
    private OnVolumeKeyActionListener mOnVolumeKeyActionListener;


    SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // The volume is reported once, when the finger lifts, rather than on every progress step.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mVolumeChangeListnener != null) {
                mVolumeChangeListnener.onChange(seekBar.getProgress());
            }

        }
    };

    //切换播放状态：顺序，随机，单曲
    private View.OnClickListener mChangePlayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The cycle order is list loop (0) → single (2) → random (1) → list loop. A value
            // outside these three is left unchanged.
            if (mCurrentType == PLAY_TYPE_LIST_LOOP) {
                mCurrentType = PLAY_TYPE_SINGLE;
            } else if (mCurrentType == PLAY_TYPE_SINGLE) {
                mCurrentType = PLAY_TYPE_RANDOM;
            } else if (mCurrentType == PLAY_TYPE_RANDOM) {
                mCurrentType = PLAY_TYPE_LIST_LOOP;
            }
            // The listener learns the new type first; setPlayType then updates the button icon.
            if (mOnSeletePlayTypeListener != null) {
                mOnSeletePlayTypeListener.onChangePlayType(mCurrentType);
            }

            setPlayType(mCurrentType);
        }
    };

    public AnimationMenuDialog(Context context) {
        super(context, R.style.TransparentNoTitle);
        loadInitLayout();
    }

    public AnimationMenuDialog(Context context, int theme) {
        super(context, theme);
        loadInitLayout();
    }

    protected AnimationMenuDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        loadInitLayout();
    }

    /**
     * Every constructor inflates the same layout and caches its parts, so all fields are set
     * before any other method runs.
     */
    private void loadInitLayout() {
        setContentView(R.layout.dailog_base_listen_menu);
        mMenuLayout = (RelativeLayout) findViewById(R.id.listen_menu_panel);
        mMenuContainer = (LinearLayout) findViewById(R.id.listen_menu_dialog_container);

        mVolumeLayout = (RelativeLayout) findViewById(R.id.listen_menu_volume_layout);
        mVolumeBar = (SeekBar) findViewById(R.id.play_volume);

        mChangePlayBtn = (ImageButton) findViewById(R.id.change_play_type);
        mChangePlayBtn.setOnClickListener(mChangePlayClickListener);
    }

    /**
     * Each call inflates one row, fills its icon and text, and wires the click to the row's
     * container. The row is appended after earlier rows.
     */
    public void addMenuItem(String str, int resId, View.OnClickListener onClickListener) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final View v = inflater.inflate(R.layout.dialog_base_menu_item, null);
        final ImageView imageView = (ImageView) v.findViewById(R.id.listen_menu_item_icon);
        final TextView tv = (TextView) v.findViewById(R.id.listen_menu_item_name);
        final LinearLayout lv = (LinearLayout) v.findViewById(R.id.listen_menu_item_container);

        imageView.setImageResource(resId);
        tv.setText(str);
        lv.setOnClickListener(onClickListener);
        mMenuContainer.addView(v);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A touch-down whose y lies above the menu container's top edge closes the dialog. The
        // event is still passed to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float y = event.getY();
            if (y < mMenuContainer.getTop()) {
                dismiss();
            }

        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without a listener, volume keys keep their default behaviour. With one, only the volume
        // up and down keys are taken over.
        if (mOnVolumeKeyActionListener == null) {
            return super.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            mOnVolumeKeyActionListener.onAction(OnVolumeKeyActionListener.VOLUME_UP);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            mOnVolumeKeyActionListener.onAction(OnVolumeKeyActionListener.VOLUME_DOWN);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Returning true consumes the volume key, so the listener replaces the default handling.
        return true;
    }

    /**
     * Calling this while the dialog is already showing does nothing, so the animations never
     * restart mid-display.
     */
    public void showMenuDialog() {
        if (isShowing()) {
            return;
        }
        super.show();

        // The container rises from 300 px below to its place, slowing as it arrives.
        TranslateAnimation animation = new TranslateAnimation(0, 0, DEF_FROM_Y_DELTA, 0);
        animation.setFillEnabled(true);
        Interpolator interpolator = AnimationUtils.loadInterpolator(getContext(), android.R.anim.decelerate_interpolator);
        animation.setInterpolator(interpolator);
        animation.setDuration(DEF_DURATION);
        mMenuContainer.startAnimation(animation);

        // At the same time, the whole panel fades from fully transparent to opaque.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setFillEnabled(true);
        alphaAnimation.setDuration(DEF_DURATION);
        mMenuLayout.startAnimation(alphaAnimation);
    }

    /**
     * 设置音量控制区域的显示状态
     */
    public void setVolumeVisible(int visibility) {
        // The seek bar listener is attached only here, so volume changes are reported only after
        // this method has been called.
        if (mVolumeLayout != null) {
            mVolumeLayout.setVisibility(visibility);
            mVolumeBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        }
    }

    /**
     * 设置音量大小
     */
    public void setVolumeVaule(int vaule, int max) {
        // Both values go straight to the seek bar; the value is measured against the max.
        if (mVolumeBar != null) {
            mVolumeBar.setProgress(vaule);
            mVolumeBar.setMax(max);
        }
    }

    public void setOnVolumeChangeListener(OnVolumeChangeListener volumeChangeListener) {
        mVolumeChangeListnener = volumeChangeListener;
    }


    public interface OnVolumeChangeListener {
        void onChange(int vaule);
    }


    /**
     * Changes the mode and its icon without notifying mOnSeletePlayTypeListener. Callers use it to
     * sync the button with the current state.
     */
    public void setPlayType(int type) {
        mCurrentType = type;

        if (mCurrentType == PLAY_TYPE_LIST_LOOP) {
            mChangePlayBtn.setImageResource(R.drawable.title_bar_turn_button);
        } else if (mCurrentType == PLAY_TYPE_SINGLE) {
            mChangePlayBtn.setImageResource(R.drawable.title_bar_single_button);
        } else if (mCurrentType == PLAY_TYPE_RANDOM) {
            mChangePlayBtn.setImageResource(R.drawable.title_bar_random_button);
        }

    }

    public void setOnSeletePlayTypeListener(OnSeletePlayTypeListener listener) {
        mOnSeletePlayTypeListener = listener;
    }

    public interface OnSeletePlayTypeListener {
        void onChangePlayType(int type);
    }

    public void setOnVolumeKeyActionListener(OnVolumeKeyActionListener ranjdomTypeClickListener) {
        mOnVolumeKeyActionListener = ranjdomTypeClickListener;
    }

    public interface OnVolumeKeyActionListener {
        /**
         * The codes passed to onAction: VOLUME_UP (1) for the volume-up key and VOLUME_DOWN (2)
         * for the volume-down key.
         */
        int VOLUME_UP = 1;
        int VOLUME_DOWN = 2;

        void onAction(int action);
    }

}
