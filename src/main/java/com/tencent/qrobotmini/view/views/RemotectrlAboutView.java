/*
 * A compound view for a remote-control intro screen: it shows an image and a text, and offers a
 * "don't show again" checkbox and an open-remote button. The setters push values straight into the
 * child views, and the add methods attach the caller's listeners, so all decisions are left to the
 * caller. It keeps no state beyond the child view references.
 */
package com.tencent.qrobotmini.view.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qrobotmini.model.remotectrl.R;
import com.tencent.qrobotmini.view.interfaces.IRemotectrlAboutView;

public class RemotectrlAboutView extends LinearLayout implements
        IRemotectrlAboutView {

    private ImageView mAboutImage;

    private TextView mAboutContextTv;

    private CheckBox mHintCheckBox;

    private Button mOpenRemoteBtn;

    /**
     * constructor
     * @param context context
     */
    public RemotectrlAboutView(Context context) {
        super(context);
        loadInitView();
    }

    /**
     * constructor
     * @param context context
     * @param attrs attrs
     */
    public RemotectrlAboutView(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadInitView();
    }

    /**
     * constructor
     * @param context context
     * @param attrs attrs
     * @param defStyle defStyle
     */
    public RemotectrlAboutView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        loadInitView();
    }

    /**
     * [加载布局]
     */
    private void loadInitView() {

        // Called by every constructor, so all four child views are looked up before any setter or
        // listener method can run.
        LayoutInflater in = LayoutInflater.from(getContext());
        in.inflate(R.layout.mc_story_main, this);

        mAboutImage = (ImageView) findViewById(R.id.remotectr_about_img);
        mAboutContextTv = (TextView) findViewById(R.id.remotectr_about_context);
        mHintCheckBox = (CheckBox) findViewById(R.id.not_msg);
        mOpenRemoteBtn = (Button) findViewById(R.id.open_remote);
    }

    /** [设置显示的图片] */
    @Override
    public void setDisplayImager(Bitmap imager) {
        mAboutImage.setImageBitmap(imager);
    }

    /** [设置显示的内容] */
    @Override
    public void setDisplayContext(String context) {
        mAboutContextTv.setText(context);
    }

    /** [添加开启遥控按钮监听] */
    @Override
    public void addRemoteOnClickListener(View.OnClickListener l) {
        // Replaces any click listener set earlier on the button.
        mOpenRemoteBtn.setOnClickListener(l);
    }

    /** [对下次不再显示添加监听] */
    @Override
    public void addHintOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener l) {
        // The checkbox keeps its checked-change and click listeners separately, so this and
        // addHintOnClickListener can both be used without one replacing the other.
        mHintCheckBox.setOnCheckedChangeListener(l);
    }

    /** [对下次不再显示添加按钮监听] */
    @Override
    public void addHintOnClickListener(View.OnClickListener l) {
        // Replaces only an earlier click listener on the checkbox; a checked-change listener set
        // before stays in place.
        mHintCheckBox.setOnClickListener(l);
    }

}
