/*
 * Callback for a click or long-click on a chat message view, receiving the view and its
 * ChatMsgEntity.
 */
package com.garbelia.minifamily.message;

import android.view.View;

public interface OnMessageItemListener {
	public void OnItemClickLister(View vItem, ChatMsgEntity cEntity);
	public void OnItemLongClickLister(View vItem, ChatMsgEntity cEntity);
}
