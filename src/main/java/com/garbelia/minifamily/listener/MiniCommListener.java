/*
 * Callback reporting a communication message by type, reason and Bundle payload.
 */
package com.garbelia.minifamily.listener;

import android.os.Bundle;

public interface MiniCommListener {
	public void OnMessageCommNotify(int nMsgType, int nReason, Bundle strValue);
}
