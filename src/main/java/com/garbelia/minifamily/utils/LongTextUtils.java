/*
 * Splits text into clauses at runs of ASCII or full-width punctuation and line breaks, dropping
 * the delimiters; a "." next to a digit does not split. For example, "Hi, you. 3.5!" gives "Hi", "
 * you" and " 3.5", and empty text gives an empty list.
 */
package com.garbelia.minifamily.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LongTextUtils {
	private String _Complex = "(.+?)(?:[\\,\\?!;\\r\\n，：\\:。？！；]|(?<!\\d)\\.(?!\\d)|$)+";
	private String _content = "";

	public LongTextUtils(String text) {
		_content = text;
	}

	public void setContentText(String text) {
		_content = text;
	}

	public List<String> getTextList() {

		Pattern pattern = Pattern.compile(_Complex);
		Matcher matcher = pattern.matcher(_content);
		List<String> complexList = new ArrayList<String>();
		while (matcher.find()) {
			String _text = matcher.group(1);
			complexList.add(_text);
		}
		return complexList;
	}
}
