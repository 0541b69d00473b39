/*
 * Callback reporting a lock ID, its unlock state and level info.
 */
package com.garbelia.minifamily.listener;

import com.qr.client.OfLevelInfo;

public interface OnMiniLevelEventListener {
	public void OnLevelNotify(int nLockID, boolean bIsUnLock, OfLevelInfo levelInfo);
}
