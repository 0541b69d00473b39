/*
 * Immutable pair built by FaceLinearLayout on a tap: the emoticon type and the tapped cell's index
 * within that type.
 */
package com.garbelia.minifamily.widget;

/**
 * 表情面板中选中的一项：类型（RitechEmoticons.Motion）与该类型中的序号。
 */
public class ChatFaceEmotion {

	private final int type;
	private final int postion;

	public ChatFaceEmotion(int type, int postion) {
		this.type = type;
		this.postion = postion;
	}

	public int getType() {
		return type;
	}

	public int getPostion() {
		return postion;
	}
}
