/*
 * FaceLinearLayout calls onCorpusSelected, with tab index 0, for an emoticon cell, and
 * onCorpusDeleted for the final delete cell.
 */
package com.garbelia.minifamily.widget;

/**
 * 表情面板的选择回调。
 */
public interface OnCorpusSelectedListener {

	public void onCorpusSelected(int mTabIndex, ChatFaceEmotion emoji);

	public void onCorpusDeleted();
}
