/*
 * Inflates two layouts into this vertical view, the picker area holding an MvView and a LightView
 * and then the button bar, and looks the pickers up by id. The two buttons toggle which picker is
 * visible, the hidden one being GONE so it takes no space. The ITalkMvLight setters only forward
 * data and choose listeners to the matching picker, whether or not it is showing.
 */
package com.tencent.qrobotmini.module.talk.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.qrobotmini.model.talk.R;
import com.tencent.qrobotmini.module.talk.view.interfaces.ITalkMvLight;

import java.util.List;

/**
 * MV 与灯光选择
 * <p>
 * Shows the MV picker or the light picker; the two buttons below switch between them. The MV
 * picker shows first.
 */
public class TalkMvLightView extends LinearLayout implements ITalkMvLight {

    private MvView mMvView;
    private LightView mLightView;

    public TalkMvLightView(Context context) {
        super(context);
        initLoadView();
    }

    public TalkMvLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLoadView();
    }

    private void initLoadView() {
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated in this order, so the pickers sit above the buttons; the lookups below need
        // these layouts to hold those ids and view types.
        inflater.inflate(R.layout.talk_mv_light_layout, this);
        inflater.inflate(R.layout.talk_bottom_btn_wrap, this);
        mMvView = (MvView) findViewById(R.id.talk_mv_light_layout_mvview);
        mLightView = (LightView) findViewById(R.id.talk_mv_light_layout_lightview);
        findViewById(R.id.talk_mv_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMvView(true);
            }
        });
        findViewById(R.id.talk_light_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMvView(false);
            }
        });
        // Run after both pickers are found, since showMvView uses them.
        showMvView(true);
    }

    private void showMvView(boolean mv) {
        // true shows the MV picker, false the light picker; exactly one of the two is visible at
        // any time.
        mMvView.setVisibility(mv ? VISIBLE : GONE);
        mLightView.setVisibility(mv ? GONE : VISIBLE);
    }

    @Override
    public void setMvEntity(List<MvEntity> data) {
        mMvView.setMvEntity(data);
    }

    @Override
    public void setChooseListner(OnImageChooseListener listner) {
        mMvView.setChooseListner(listner);
    }

    @Override
    public void setLightEntity(List<LightEntity> data) {
        mLightView.setLightEntity(data);
    }

    @Override
    public void setLightChooseListner(OnlightChooseListener listner) {
        mLightView.setLightChooseListner(listner);
    }
}
