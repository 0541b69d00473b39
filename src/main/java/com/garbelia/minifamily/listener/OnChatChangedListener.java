/*
 * Single-method callback that receives an integer change code for a chat.
 */
package com.garbelia.minifamily.listener;

public interface OnChatChangedListener {
	public void onChatChange(int nChange);
}
