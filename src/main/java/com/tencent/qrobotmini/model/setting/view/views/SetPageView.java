/*
 * Inflates the settings screen layout into this LinearLayout and keeps references to its rows,
 * nickname and avatar views, download-location title and network check box. A controller wires
 * behaviour in from outside through the setters: each click setter attaches the given listener to
 * one row, setUserInfo and setDownLocationTitle fill in displayed data, and the network check box
 * methods both set its state and report user taps to an OnNetworkRemindListener. All view lookups
 * happen once at construction, and the setters act only on views that lookup found.
 */
package com.tencent.qrobotmini.model.setting.view.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qrobotmini.base.view.asyncimage.AsyncImageLoader;
import com.tencent.qrobotmini.base.view.asyncimage.commontasks.BaseAsyncImageTask;
import com.tencent.qrobotmini.base.view.widget.CircleImageView;
import com.tencent.qrobotmini.model.setting.R;

/**
 * 设置页面
 */
public class SetPageView extends LinearLayout implements ISetPageView {

    private static final String TAG = "SettingView";

    /**
     * Row views located by id in loadInitView; each gets a click listener only through its
     * matching setter, and stays null if the layout lacks that id, which the setters check for.
     */
    private View mSetPageDownLocaltionView;
    private View mSetPageFamilyInfoView;
    private View mSetPageAboutView;            //关于
    private View mSetPageLanguageView;         // 语言切换
    private View mSetPageUpdateView;
    private View mSetPageLightView;
    private View mSetPageNewDeviceView;
    private View mSetPageNewWifiView;
    private View mSetPageNewVersionView;
    private View mSetPageLogoutView;

    /**
     * Views filled by setUserInfo and setDownLocationTitle.
     */
    private TextView mNikeNameView;
    private CircleImageView mHeadPortraitView;
    private TextView mDownLocaltionTitleView;

    private CheckBox mNetworkCheckBox;

    /**
     * Receives the check box state on each user tap; set by setNetworkCheckBoxListener and read by
     * mNetworkCheckBoxListener.
     */
    private OnNetworkRemindListener mOnNetworkRemindListener;

    /**
     * Every constructor calls loadInitView after the superclass constructor, so the children and
     * field references exist whichever constructor inflation uses.
     */
    public SetPageView(Context context) {
        super(context);
        loadInitView();
    }

    public SetPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadInitView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SetPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadInitView();
    }

    /**
     * Inflating with this as the root attaches the layout's views as children of this view, which
     * is why the findViewById calls can only come after the inflate.
     */
    private void loadInitView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_set_page, this);

        mSetPageDownLocaltionView = findViewById(R.id.set_page_down_location_view);
        mSetPageFamilyInfoView = findViewById(R.id.set_page_family_info_view);
        mSetPageAboutView = findViewById(R.id.set_page_about_view);
        mSetPageLanguageView = findViewById(R.id.set_page_language_view);
        mSetPageUpdateView = findViewById(R.id.set_page_update_view);
        mSetPageLightView = findViewById(R.id.setting_on_off_light);
        mSetPageNewDeviceView = findViewById(R.id.set_change_mini_garbelia_device);
        mSetPageNewVersionView = findViewById(R.id.set_change_mini_garbelia_version);
        mSetPageNewWifiView = findViewById(R.id.set_change_mini_garbelia_wifi);
        mSetPageLogoutView = findViewById(R.id.set_page_logout_user);
        mNikeNameView = (TextView) findViewById(R.id.setting_nike_name);
        mHeadPortraitView = (CircleImageView) findViewById(R.id.setting_head_portrait);
        mDownLocaltionTitleView = (TextView)findViewById(R.id.set_down_localtion_title);
        mNetworkCheckBox = (CheckBox) findViewById(R.id.network_change_chebox);
    }

    /**
     * A null listener is ignored rather than clearing an existing one, so a row's click handling
     * cannot be removed through this setter; the same holds for every click setter below.
     */
    @Override
    public void setDownLocaltionClickListener(View.OnClickListener listener) {
        if (listener != null && mSetPageDownLocaltionView != null) {
            mSetPageDownLocaltionView.setOnClickListener(listener);
        }
    }

    @Override
    public void setFamilyInfoClickListener(View.OnClickListener listener) {
        if (listener != null && mSetPageFamilyInfoView != null) {
            mSetPageFamilyInfoView.setOnClickListener(listener);
        }
    }

    @Override
    public void setAboutInfoClickListener(View.OnClickListener listener) {
        if (listener != null && mSetPageAboutView != null) {
            mSetPageAboutView.setOnClickListener(listener);
        }
    }

    @Override
    public void setLanguageClickListener(View.OnClickListener listener) {
        if (listener != null && mSetPageLanguageView != null) {
            mSetPageLanguageView.setOnClickListener(listener);
        }
    }

    @Override
    public void setUpdateClickListener(View.OnClickListener listener) {
        if (listener != null && mSetPageUpdateView != null) {
            mSetPageUpdateView.setOnClickListener(listener);
        }
    }

    @Override
    public void setLightClickListener(View.OnClickListener listener) {
        if (listener != null && mSetPageLightView != null) {
            mSetPageLightView.setOnClickListener(listener);
        }
    }

    @Override
    public void setNewWifiClickListnener(View.OnClickListener listnener) {
        if (listnener != null && mSetPageNewWifiView != null) {
            mSetPageNewWifiView.setOnClickListener(listnener);
        }
    }

    @Override
    public void setNewDeviceClickListener(View.OnClickListener listener) {
        if (listener != null && mSetPageNewDeviceView != null) {
            mSetPageNewDeviceView.setOnClickListener(listener);
        }
    }

    @Override
    public void setNewVersionClickListener(View.OnClickListener listener) {
        if (listener != null && mSetPageNewVersionView != null) {
            mSetPageNewVersionView.setOnClickListener(listener);
        }
    }

    @Override
    public void setUserLogoutClickListener(View.OnClickListener listener) {
        if (listener != null && mSetPageLogoutView != null) {
            mSetPageLogoutView.setOnClickListener(listener);
        }
    }

    /**
     * An empty or null nickname or URL leaves the current text or image untouched. The avatar is
     * not set directly: a task bound to the image view and URL is posted to AsyncImageLoader,
     * which fills the view asynchronously.
     */
    @Override
    public void setUserInfo(String nike, String headPortraitUrl) {
        if (mNikeNameView != null && !TextUtils.isEmpty(nike)) {
            mNikeNameView.setText(nike);
        }

        if (mHeadPortraitView != null && !TextUtils.isEmpty(headPortraitUrl)) {
            AsyncImageLoader.post(new BaseAsyncImageTask(mHeadPortraitView, headPortraitUrl));
        }
    }

    /**
     * Unlike setUserInfo, no empty check is made, so any value, including an empty one, replaces
     * the title.
     */
    @Override
    public void setDownLocationTitle(String location){
        if(mDownLocaltionTitleView != null){
            mDownLocaltionTitleView.setText(location);
        }
    }

    /**
     * The check box gets a click listener, not a checked-change listener, so only user taps are
     * reported; a second call replaces the stored listener.
     */
    @Override
    public void setNetworkCheckBoxListener(OnNetworkRemindListener onNetworkRemindListener) {
        mOnNetworkRemindListener = onNetworkRemindListener;
        mNetworkCheckBox.setOnClickListener(mNetworkCheckBoxListener);
    }

    /**
     * setChecked does not fire click listeners, so syncing the box from stored state here does not
     * call back into OnNetworkRemindListener.
     */
    @Override
    public void setNetworkCheckBox(boolean isSelected) {
        if (mNetworkCheckBox != null) {
            mNetworkCheckBox.setChecked(isSelected);
        }
    }

    /**
     * CompoundButton toggles its checked state before click listeners run, so isChecked here is
     * the state the tap produced: tapping an unchecked box reports true.
     */
    private OnClickListener mNetworkCheckBoxListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mOnNetworkRemindListener != null) {
                mOnNetworkRemindListener.onChangeNetworkRemind(mNetworkCheckBox.isChecked());
            }
        }
    };
}
