/*
 * Callback contract for objects that react to a skin change through a single no-argument method.
 */
package com.tencent.qrobotmini.base.view.skin;

public interface SkinChangeable {
    void onSkinChange();
}
