/*
 * Caps an input field's content at a length measured by StringAddition.getBytes rather than by
 * character count.
 */
package com.tencent.qrobotmini.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class ChnLengthFilter implements InputFilter {
	int length;
	public ChnLengthFilter(int length) {
		this.length = length;
	}
	
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {

		CharSequence keepOriginal = "";
		// Returning an empty string rejects the new input once the current text already meets the
		// limit.
		if (StringAddition.getBytes(dest.toString()) >= length) {
			return keepOriginal;
		}

		CharSequence newChar ;
		StringBuilder buffer = new StringBuilder();
		buffer.append(dest).append(source);
		String s = buffer.toString();
		if (StringAddition.getBytes(s) >= length) {
			s = StringAddition.truncate(s, length, false, false);

			// Keeps the leading source characters that fit, counting as many as the truncated text
			// has beyond dest.
			int dindex = dest.length();
			int sindex = s.length() - dindex;
			newChar = source.subSequence(0, sindex);
		} else {
			// Returning null tells the framework to accept source unchanged.
			newChar = null;
		}
		return newChar;
	}
}
