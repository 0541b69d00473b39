/*
 * Process-wide holder for one IQuitActivityDependInvert callback, built once by double-checked
 * locking on a volatile field. One piece of code sets the callback and another reads it. Each set
 * replaces the previous callback, and the getter returns null until one is set.
 */
package com.tencent.qrobotmini.model.setting.model.dependInvert;

public class DependInvertManager {

	private static volatile DependInvertManager instance;
	
	public static DependInvertManager getInstance(){
		if (instance == null) {
			synchronized (DependInvertManager.class) {
				if (instance == null) {
					instance = new DependInvertManager();
				}
			}
		}
		return instance;
	}
	
	private IQuitActivityDependInvert mQuitActivityDependInvert;
	
	public void setQuitActivityDependInvert(IQuitActivityDependInvert dependInvert) {
		mQuitActivityDependInvert = dependInvert;
	}

	public IQuitActivityDependInvert getQuitActivityDependInvert() {
		return mQuitActivityDependInvert;
	}


}
