/*
 * Menu view contract: run its animation and add items, each a bitmap, name and click listener.
 */
package com.tencent.qrobotmini.base.view.view;

import android.graphics.Bitmap;
import android.view.View;

public interface IBaseMenuView {

    public abstract void showAnimationView();

    public abstract void addMenuItem(Bitmap bmp, String itemName, View.OnClickListener listener);

}
