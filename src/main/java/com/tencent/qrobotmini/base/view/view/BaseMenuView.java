/*
 * Vertical LinearLayout that builds a menu from rows. Each row is inflated from one layout and
 * given an icon, a title and a click listener. All three constructors run the same setup, which
 * sets the orientation and fill-width, wrap-height params. Rows are appended in call order.
 * showAnimationView slides the whole menu up from below by its own height, so it only shows motion
 * after the view has been laid out.
 */
package com.tencent.qrobotmini.base.view.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qrobotmini.base.view.R;

public class BaseMenuView extends LinearLayout implements IBaseMenuView
{
    /**
     * Replaced with a new animation on each showAnimationView call.
     */
    private TranslateAnimation animation;

    public BaseMenuView(Context context)
    {
        super(context);
        loadInitView();
    }

    public BaseMenuView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        loadInitView();
    }

    @TargetApi(11)
    public BaseMenuView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        loadInitView();
    }

    private void loadInitView()
    {
        this.setOrientation(LinearLayout.VERTICAL);
        // FILL_PARENT is the older name for MATCH_PARENT and has the same value.
        int layoutWidth = LinearLayout.LayoutParams.FILL_PARENT;
        int layoutHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
        this.setLayoutParams(lp);
    }

    /**
     * 添加Menu按钮
     * 
     * @param bp
     *            menu icon
     * @param title
     *            menu 标题
     * @param l
     *            点击事件监听
     * 
     */
    @Override
    public void addMenuItem(Bitmap bp, String title, View.OnClickListener l)
    {
        LayoutInflater in = LayoutInflater.from(this.getContext());
        // Inflated with a null parent and then added with addView, so each row gets this
        // LinearLayout's default params instead of the layout_ attributes on its XML root.
        LinearLayout v = (LinearLayout) in.inflate(R.layout.setting_menu, null);
        TextView tv = (TextView) v.findViewById(R.id.simple_button_text);
        ImageView img = (ImageView) v.findViewById(R.id.simple_button_image);
        setMenuValue(title, bp, tv, img);
        // The listener is set on the whole row, so a tap anywhere on it fires unless a child
        // consumes the tap.
        v.setOnClickListener(l);
        this.addView(v);
    }

    /**
     * 显示动画
     * 
     */
    @Override
    public void showAnimationView()
    {
        // A decelerating interpolator, so the slide slows as it reaches its place.
        int useLinInterpolator = android.R.anim.decelerate_interpolator;
        // Starts one full view height below the final position and moves to 0. If called before
        // layout, getHeight() is 0 and nothing visibly moves.
        animation = new TranslateAnimation(0, 0, this.getHeight(), 0);
        animation.setFillEnabled(true);
        animation.setInterpolator(AnimationUtils.loadInterpolator(this.getContext(), useLinInterpolator));
        animation.setDuration(400);
        this.startAnimation(animation);
    }

    private void setMenuValue(String title,
                              Bitmap icon,
                              TextView tv,
                              ImageView img)
    {
        tv.setText(title);
        img.setImageBitmap(icon);
    }

}
