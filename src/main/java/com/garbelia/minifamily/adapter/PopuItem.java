/*
 * Immutable entry read by PopuCopyTool.show. The title becomes the button label, the icon is drawn
 * to its left, and the action ID is returned in onItemClick.
 */
package com.garbelia.minifamily.adapter;

import android.graphics.drawable.Drawable;

/**
 * 长按菜单中的一项：动作ID、文字与可选图标。
 */
public class PopuItem {

	private final int actionId;
	private final String title;
	private final Drawable icon;

	public PopuItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}
}
