/*
 * No-argument callback signalling that an update has completed.
 */
package com.garbelia.minifamily.listener;

public interface OnMiniUpdateListener {
	public void onUpdateComplete();	
}
