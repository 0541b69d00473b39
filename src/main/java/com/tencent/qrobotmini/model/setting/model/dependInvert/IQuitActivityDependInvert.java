/*
 * Callback with a single method, onQuitActivity, that implementers hand over through
 * DependInvertManager.
 */
package com.tencent.qrobotmini.model.setting.model.dependInvert;

public interface IQuitActivityDependInvert {

    public void onQuitActivity();

}
