/*
 * Download-location settings panel with three tappable rows, each with a check icon. A row tap
 * reports a fixed position from 1 to 3 to one outside listener. The panel does not change its own
 * icons on a tap, so the listener's owner must call setItemSelectIndex to move the check mark.
 * Each constructor inflates the layout and wires the three row click handlers before returning.
 */
package com.tencent.qrobotmini.model.setting.view.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.model.setting.R;

public class SetPageDownView extends LinearLayout implements ISetPageDownView {
    private static final String TAG = "SetDownloadLocaltionManagerView";

    //position_index
    private final static int POSITION_ONE = 1;
    /**
     * Positions are 1-based; the same values go out through onItemClick and come back into
     * setItemSelectIndex.
     */
    private final static int POSITION_TWO = 2;
    private final static int POSITION_THREE = 3;

    //Device View(Localtion)
    private ImageView mSelectItemOne;
    private ImageView mSelectItemTwo;
    private ImageView mSelectItemThree;

    private View mSetDownloadDeviceView;
    private View mSetDownloadLocaltionView;
    private View mSetDownloadDeviceAndLocaltionView;

    /**
     * A single callback serves all three rows. It stays null until set, and until then taps are
     * only logged.
     */
    private OnDownloadLocaltionClickListener mDownloadLocaltionClickListener;

    //Constructor Start
    public SetPageDownView(Context context) {
        super(context);
        loadInitLayout();
    }

    public SetPageDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadInitLayout();
    }

    @TargetApi(11)
    public SetPageDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadInitLayout();
    }

    /**
     * 加载View初始布局((设置)下载管理-选择下载路径)
     * */
    private void loadInitLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_set_page_down, this);

        mSelectItemOne = (ImageView) findViewById(R.id.select_download_icon_one);
        mSelectItemTwo = (ImageView) findViewById(R.id.select_download_icon_two);
        mSelectItemThree = (ImageView) findViewById(R.id.select_download_icon_three);

        mSetDownloadDeviceView = (View) findViewById(R.id.set_download_device_localtion_view);
        mSetDownloadLocaltionView = (View) findViewById(R.id.set_download_localtion_view);
        mSetDownloadDeviceAndLocaltionView = (View) findViewById(R.id.set_download_device_and_localtion_view);

        // The handler fields are assigned during instance initialization, before any constructor
        // body runs, so they are non-null here even though they are declared below this method.
        mSetDownloadDeviceView.setOnClickListener(mSetDownloadDeviceListener);
        mSetDownloadLocaltionView.setOnClickListener(mSetDownloadLocaltionListener);
        mSetDownloadDeviceAndLocaltionView.setOnClickListener(mSetDownloadDeviceAndLocaltionListener);
    }

    /**
     * Each row handler reads the listener field at tap time, so a listener set after construction
     * still receives taps; with none set, the tap is logged and dropped.
     */
    private View.OnClickListener mSetDownloadDeviceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDownloadLocaltionClickListener == null) {
                Log.d(TAG, "mSetDownloadDeviceListener.mDownloadLocaltionClickListener == null.");
            } else {
                mDownloadLocaltionClickListener.onItemClick(POSITION_ONE);
            }
        }
    };

    private View.OnClickListener mSetDownloadLocaltionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDownloadLocaltionClickListener == null) {
                Log.d(TAG, "mSetDownloadLocaltionListener.mDownloadLocaltionClickListener == null.");
            } else {
                mDownloadLocaltionClickListener.onItemClick(POSITION_TWO);
            }
        }
    };

    private View.OnClickListener mSetDownloadDeviceAndLocaltionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDownloadLocaltionClickListener == null) {
                Log.d(TAG, "mSetDownloadDeviceAndLocaltionListener.mDownloadLocaltionClickListener == null.");
            } else {
                mDownloadLocaltionClickListener.onItemClick(POSITION_THREE);
            }
        }
    };

    @Override
    public void setOnDownloadLocaltionClickListener(OnDownloadLocaltionClickListener listener) {
        // Replaces any earlier listener. Passing null stops taps from being reported, leaving only
        // the log output.
        mDownloadLocaltionClickListener = listener;
    }

    @Override
    public void setItemSelectIndex(int selectItemIndex) {
        // All three icons are hidden first so that at most one check mark shows after the call,
        // whatever was visible before. INVISIBLE keeps each icon's space, so the rows do not
        // shift.
        mSelectItemOne.setVisibility(View.INVISIBLE);
        mSelectItemTwo.setVisibility(View.INVISIBLE);
        mSelectItemThree.setVisibility(View.INVISIBLE);
        if (selectItemIndex == POSITION_ONE) {
            mSelectItemOne.setVisibility(View.VISIBLE);
        } else if (selectItemIndex == POSITION_TWO) {
            mSelectItemTwo.setVisibility(View.VISIBLE);
        } else if (selectItemIndex == POSITION_THREE) {
            mSelectItemThree.setVisibility(View.VISIBLE);
        } else {
            // Any value outside 1 to 3, such as 0 or -1, falls back to marking the first row, so
            // exactly one icon always ends up visible.
            mSelectItemOne.setVisibility(View.VISIBLE);
        }
    }
}
