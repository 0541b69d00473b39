/*
 * Holds an emotion text and a code string. getIndexCode strips every "0x" and parses the rest as
 * decimal, so "0x12" gives 12, and a blank or unparseable code gives -1.
 */
package com.garbelia.minifamily.utils;

public class ImageEmotion {

	private String _emotion = "";
	private int _type = -1;
	private String _code = "";

	public ImageEmotion(String emotion, String code) {
		_emotion = emotion;
		_code = code;
	}

	public String getEmotionText() {
		return _emotion;
	}

	public int getIndexCode() {
		if (_code.trim().length() == 0)
			return _type;
		try {
			_code = _code.replace("0x", "");
			_type = Integer.parseInt(_code);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return _type;
	}
}
