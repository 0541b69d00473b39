/*
 * A compound remote-control panel that inflates its layout and keeps references to thirteen
 * buttons. Five control playback and volume, three pick a content category, two control the light
 * and three pick a play mode. Each add method attaches the caller's listener to exactly one button
 * and replaces any listener set there before. The view has no logic or state of its own, so what
 * each button does is decided entirely by the listener that is passed in.
 */
package com.tencent.qrobotmini.view.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.qrobotmini.model.remotectrl.R;
import com.tencent.qrobotmini.view.interfaces.IRemotectrlView;

public class RemotectrlView extends LinearLayout implements IRemotectrlView {

    /**
     * Playback and volume buttons, bound to the mc_mini_story_ and mc_control_ views in
     * loadInitView.
     */
    private Button mUpVolumeBtn;
    private Button mDownVolumeBtn;
    private Button mNextTrackBtn;
    private Button mPreviousTrackBtn;
    private Button mPlayPauseTrackBtn;

    /**
     * Content category buttons, bound in order to the radio0, radio1 and radio2 views.
     */
    private Button mChildSongBtn;
    private Button mStoryBtn;
    private Button mSinologyBtn;

    /**
     * Play mode buttons; they share the mc_mini_story_ id prefix with the track buttons.
     */
    private Button mDirectoryPreviewBtn;
    private Button mOrderPlayBtn;
    private Button mSingleBtn;

    /**
     * Light buttons, bound to the two mc_light_ views.
     */
    private Button mNightLightBtn;
    private Button mOnOffLightBtn;

    /**
     * constructor
     * @param context context
     */
    public RemotectrlView(Context context) {
        super(context);
        loadInitView();
    }

    /**
     * constructor
     * @param context context
     * @param attrs attrs
     */
    public RemotectrlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadInitView();
    }

    /**
     * constructor
     * @param context context
     * @param attrs attrs
     * @param defStyle defStyle
     */
    public RemotectrlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadInitView();
    }

    /**
     * [加载View布局]
     */
    private void loadInitView() {
        // Called by every constructor; the layout is inflated with this as the root, so all
        // thirteen buttons are looked up before any add method runs.
        LayoutInflater in = LayoutInflater.from(getContext());
        in.inflate(R.layout.mc_story_layout_b, this);

        mUpVolumeBtn = (Button) findViewById(R.id.mc_mini_story_add);
        mDownVolumeBtn = (Button) findViewById(R.id.mc_mini_story_minus);
        mNextTrackBtn = (Button) findViewById(R.id.mc_mini_story_next);
        mPreviousTrackBtn = (Button) findViewById(R.id.mc_mini_story_pre);
        mPlayPauseTrackBtn = (Button) findViewById(R.id.mc_control_play_pause);

        mChildSongBtn = (Button) findViewById(R.id.mc_mini_radio0);
        mStoryBtn = (Button) findViewById(R.id.mc_mini_radio1);
        mSinologyBtn = (Button) findViewById(R.id.mc_mini_radio2);

        mNightLightBtn = (Button) findViewById(R.id.mc_light_radio0);
        mOnOffLightBtn = (Button) findViewById(R.id.mc_light_radio1);

        // The directory-preview button is bound to the view whose id ends in random.
        mDirectoryPreviewBtn = (Button) findViewById(R.id.mc_mini_story_random);
        mOrderPlayBtn = (Button) findViewById(R.id.mc_mini_story_all);
        mSingleBtn = (Button) findViewById(R.id.mc_mini_story_single);
    }

    /** [添加音量按钮监听] */
    @Override
    public void addUpVolumeOnClickListener(View.OnClickListener l) {
        // Like every add method here, this attaches only to its own button; a null argument
        // removes that button's previous click listener.
        mUpVolumeBtn.setOnClickListener(l);
    }

    /** [添加音量按钮监听] */
    @Override
    public void addDownVolumeOnClickListener(View.OnClickListener l) {
        mDownVolumeBtn.setOnClickListener(l);
    }

    /** [添加声音列表监听] */
    @Override
    public void addNextTrackOnClickListener(View.OnClickListener l) {
        mNextTrackBtn.setOnClickListener(l);
    }

    /** [添加声音列表监听] */
    @Override
    public void addPreviousTrackOnClickListener(View.OnClickListener l) {
        mPreviousTrackBtn.setOnClickListener(l);
    }

    /** [添加声音列表监听] */
    @Override
    public void addPlayPauseTrackOnClickListener(View.OnClickListener l) {
        mPlayPauseTrackBtn.setOnClickListener(l);
    }

    /** [添加儿童音乐监听] */
    @Override
    public void addChildSongOnClickListener(View.OnClickListener l) {
        // The category listeners are attached separately, so each category can trigger a different
        // action.
        mChildSongBtn.setOnClickListener(l);
    }

    /** [添加儿童故事监听] */
    @Override
    public void addStoryOnClickListener(View.OnClickListener l) {
        mStoryBtn.setOnClickListener(l);
    }

    /** [添加儿童国学监听] */
    @Override
    public void addSinologyOnClickListener(View.OnClickListener l) {
        mSinologyBtn.setOnClickListener(l);
    }

    /** [添加夜灯模式监听] */
    @Override
    public void addNightLightOnClickListener(View.OnClickListener l) {
        // The two light buttons take separate listeners, one for the night-light mode and one for
        // switching the light on or off.
        mNightLightBtn.setOnClickListener(l);
    }

    /** [添加夜灯开关监听] */
    @Override
    public void addOnOffLightOnClickListener(View.OnClickListener l) {
        mOnOffLightBtn.setOnClickListener(l);
    }

    /** [添加目录预览监听] */
    @Override
    public void addDirectoryPreviewOnClickListener(View.OnClickListener l) {
        mDirectoryPreviewBtn.setOnClickListener(l);
    }

    /** [添加顺序播放监听] */
    @Override
    public void addOrderPlayOnClickListener(View.OnClickListener l) {
        mOrderPlayBtn.setOnClickListener(l);
    }

    /** [添加单曲模式监听] */
    @Override
    public void addSingleOnClickListener(View.OnClickListener l) {
        // Attaches to the last of the three play-mode buttons; the view does not make the modes
        // exclusive, so any such rule is up to the listeners.
        mSingleBtn.setOnClickListener(l);
    }
}
