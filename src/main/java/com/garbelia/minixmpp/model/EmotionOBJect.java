/*
 * Holds a message body as text with inline media codes and turns it into display or playback
 * pieces. Each code is written as "[#@tag^<type:name>@#]"; for example, addKey("voice", 3,
 * "a.amr") appends "[#@3^<voice:a.amr>@#]". Paramters scans the text with a matching regex, and
 * getEmotions turns each hit into an EmotionCode. getSpanableString uses those codes to put images
 * over the code text. getEmotionPlayText splits the text into an ordered list of plain-text pieces
 * and media files to play. The incoming flag set in obtanText decides the voice icon and the
 * folder used for voice files.
 */
package com.garbelia.minixmpp.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.garbelia.audio.tts.GlobalDefine;
import com.garbelia.minixmpp.util.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionOBJect {
	/**
	 * The %d slot takes the tag, then the type key, then the name. The regex in Paramters must
	 * keep matching this layout.
	 */
	public static final String EMOTION_FORMATS = "[#@%d^<%s:%s>@#]";
	private StringBuilder _objTEXT = null;
	/**
	 * Whether the message was received; it is copied into every EmotionParam this object creates.
	 */
	private boolean _objComming = false;

	/**
	 * Type keys placed in the middle slot of a code. TEXT is used only for plain pieces in
	 * EmotionParam.
	 */
	public class JSON {
		public static final String TEXT = "text";
		public static final String FACE = "face";
		public static final String VOICE = "voice";
		public static final String MUSIC = "music";
		public static final String TTS = "tts";
	}

	public EmotionOBJect() {
		_objTEXT = new StringBuilder();
	}

	public EmotionOBJect(String text, boolean isComming) {
		_objTEXT = new StringBuilder();
		obtanText(text, isComming);
	}

	/**
	 * Replaces the whole buffer instead of appending to it.
	 */
	public void obtanText(String text, boolean comming) {
		if (_objTEXT.length() > 0)
			_objTEXT.delete(0, _objTEXT.length());
		_objTEXT.append(text);
		_objComming = comming;
	}

	/**
	 * False for an empty key or an empty buffer; otherwise a plain substring search.
	 */
	public boolean has(String key) {
		return !TextUtils.isEmpty(key) && _objTEXT.length() > 0 && _objTEXT.indexOf(key) >= 0;
	}

	public int length() {
		return _objTEXT.length();
	}

	public void addText(String text) {
		_objTEXT.append(text);
	}

	public String getText() {
		return _objTEXT.toString();
	}

	/**
	 * Removes every occurrence by searching again after each cut, so codes added more than once
	 * all go. Returns true if at least one was found.
	 */
	public boolean reMoveText(String text) {
		int indexOfStart = _objTEXT.indexOf(text);
		int indexOdEnd = indexOfStart + text.length();
		if (indexOfStart >= 0) {
			while (indexOfStart >= 0) {
				_objTEXT = _objTEXT.replace(indexOfStart, indexOdEnd, "");
				indexOfStart = _objTEXT.indexOf(text);
				if (indexOfStart >= 0)
					indexOdEnd = indexOfStart + text.length();
				else
					break;
			}
			return true;
		} else
			return false;
	}

	public void addFace(int tag, String name) {
		// Keeps the part after "face", so "face01" gives code "01". If the name has no "face",
		// indexOf gives -1 and the cut starts at index 3.
		String code = name.substring(name.indexOf("face") + "face".length());
		addKey(JSON.FACE, tag, code);
	}

	public boolean reMoveFace(int tag, String name) {
		// Must derive the code the same way addFace does, or the built string will not match what
		// was appended.
		String code = name.substring(name.indexOf("face") + "face".length());
		String text = getCode(JSON.FACE, tag, code);
		return reMoveText(text);
	}

	public void addVoice(int type, String name) {
		addKey(JSON.VOICE, type, name);
	}

	public boolean reMoveVoice(int tag, String name) {
		String text = getCode(JSON.VOICE, tag, name);
		return reMoveText(text);
	}

	public void addMusic(int tag, String name) {
		addKey(JSON.MUSIC, tag, name);
	}

	public boolean reMoveMusic(int tag, String name) {
		String text = getCode(JSON.MUSIC, tag, name);
		return reMoveText(text);
	}

	public void addTTS(int tag, String name) {
		addKey(JSON.TTS, tag, name);
	}

	public boolean reMoveTTS(int tag, String name) {
		String text = getCode(JSON.TTS, tag, name);
		return reMoveText(text);
	}

	public void addKey(String key, int tag, String obj) {
		_objTEXT.append(getCode(key, tag, obj));
	}

	public String getCode(String key, int tag, String obj) {
		return String.format(EMOTION_FORMATS, tag, key, obj);
	}

	/**
	 * Android resource names have the form "package:type/entry"; this keeps only the entry part.
	 */
	public String getResourceNameById(Context context, int resourceid) {
		String name = context.getResources().getResourceName(resourceid);
		return name.substring(name.indexOf("/") + 1);
	}

	/**
	 * One playback piece: either plain text, or a media file with its light script.
	 */
	public class EmotionParam {
		private String _TYPE = "";
		private String _XML = "";
		private String _FILE = "";
		private String _TEXT = "";
		private boolean _ISCOMMING = false;

		public EmotionParam(String type, String text, String xml, String name, boolean iscomming) {
			_TEXT = text;
			_TYPE = type;
			_XML = xml;
			_FILE = name;
			_ISCOMMING = iscomming;
		}

		/**
		 * Text, script and file are each followed by a comma, then type and flag are joined with
		 * no separator. For example, text "hi" with empty script and file, type "text", flag true
		 * gives "hi,,,texttrue".
		 */
		public String cloneBuffer() {
			String s = _TEXT + ",";
			String s1 = _XML + ",";
			String s2 = _FILE + ",";
			return s + s1 + s2 + _TYPE + _ISCOMMING;
		}

		public String getType() {
			return _TYPE;
		}

		public String getScripts() {
			return _XML;
		}

		public String getFile() {
			return _FILE;
		}

		public boolean isText() {
			return !TextUtils.isEmpty(_TEXT);
		}

		public String getText() {
			return _TEXT;
		}

		/**
		 * Faces resolve under the QQ face folder. Voices resolve under the receive folder when
		 * incoming, otherwise under the ASR AMR folder. Any other type returns null.
		 */
		public String getMediaFile() {
			if (_TYPE.equals(JSON.FACE))
				return GlobalDefine.Audio_ForQQFace_DIRS + _FILE;
			else if (_TYPE.equals(JSON.VOICE))
				return (_ISCOMMING ? GlobalDefine.AudioRecivePath : GlobalDefine.AsrAmrDirectory) + _FILE;
			return null;
		}

		/**
		 * Uses the same folder choice as getMediaFile, but checks that the file exists. Returns
		 * false for an empty name or for other types.
		 */
		public boolean isMediaFile() {
			if (!TextUtils.isEmpty(_FILE)) {
				if (_TYPE.equals(JSON.FACE))
					return FileUtil.isFileExist(GlobalDefine.Audio_ForQQFace_DIRS + _FILE);
				else if (_TYPE.equals(JSON.VOICE))
					return _ISCOMMING ? FileUtil.isFileExist(GlobalDefine.AudioRecivePath + _FILE) : FileUtil
							.isFileExist(GlobalDefine.AsrAmrDirectory + _FILE);
			}
			return false;
		}
	}

	/**
	 * One parsed code. The stored code is trimmed because the regex also captures whitespace after
	 * the closing bracket.
	 */
	public class EmotionCode {
		private String _TYPE = "";
		private String _TAG = "";
		private String _FILE = "";
		private String _CODE = "";

		public EmotionCode(String code, String type, String tag, String name) {
			// Without trimming, length() would include that whitespace, and the search in the span
			// and split loops would fail.
			_CODE = code.trim();
			_TYPE = type;
			_TAG = tag;
			_FILE = name;
		}

		public String getType() {
			return _TYPE;
		}

		public String getTAG() {
			return _TAG;
		}

		public String getName() {
			return _FILE;
		}

		public String getCode() {
			return _CODE;
		}

		public int length() {
			return TextUtils.isEmpty(_CODE) ? 0 : _CODE.length();
		}
	}

	public class Paramters {

		/**
		 * Group 1 is the numeric tag, group 2 the word-character type, and group 3 the name,
		 * matched lazily up to the first ">@#]". Any following whitespace is part of group 0.
		 */
		private String compileText = "\\[#@(\\d+)\\^<(\\w+):(.+?)>@#\\]\\s*";
		private Pattern p = null;
		private Matcher m = null;

		public Paramters(String code) {
			p = Pattern.compile(compileText);
			m = p.matcher(code);
		}

		public Matcher getMatcher() {
			return m;
		}

		/**
		 * Moves to the next match; the getters then read groups from that match.
		 */
		public boolean has() {
			return m.find();
		}

		public String getType() {
			return getKey(2);
		}

		public String getTag() {
			return getKey(1);
		}

		public String getName() {
			return getKey(3);
		}

		/**
		 * If no match is current, group throws; the error is printed and "" is returned.
		 */
		private String getKey(int index) {
			String s;
			try {
				s = m.group(index);
			} catch (Exception e) {
				e.printStackTrace();
				s = "";
			}
			return s;
		}

		public String getCode() {
			return getKey(0);
		}
	}

	/**
	 * Returns null when the buffer is empty. Otherwise it returns a SpannableString of the full
	 * text, with one ImageSpan over each code whose image could be resolved.
	 */
	public SpannableString getSpanableString(Context context, boolean isComming) {
		SpannableString spannableString = null;
		if (length() > 0) {
			String text = getText();
			List<EmotionCode> lparamters = getEmotions(text);
			spannableString = new SpannableString(text);
			if (lparamters != null && lparamters.size() != 0) {
				String code = "";
				int index = 0;
				int indexOfStart = 0;
				int indexOfEnd = 0;
				int resourceId = 0;
				ImageSpan imageSpan = null;
				String type = "";
				Bitmap bitmap;
				for (EmotionCode xcode : lparamters) {
					try {
						code = xcode.getName();
						type = xcode.getType();
						// Faces use the drawable registered under "face"+name. Every other type
						// gets voice icon 1 when incoming and 0 otherwise.
						if (type.equals(JSON.FACE)) {
							code = "face" + code;
							resourceId = FaceDrawbleManager.getInstance().getFaceScriptsParcelable(context).get(code)
									.getResId();
						} else {
							resourceId = FaceDrawbleManager.getInstance().getVoiceDrawableId(context,
									isComming ? 1 : 0);
						}
						bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
						imageSpan = new ImageSpan(context, bitmap);
						// text holds the part after the previous code, so the match position is
						// shifted by the previous end. Example: in "ab"+17-char code+"c"+second
						// code, the first span covers 2..19. The remaining text then starts with
						// "c", and the second code found at 1 becomes 20..37.
						index = text.indexOf(xcode.getCode());
						if (index >= 0) {
							indexOfStart = text.indexOf(xcode.getCode()) + indexOfEnd;
							indexOfEnd = indexOfStart + xcode.length();
							if (imageSpan instanceof ImageSpan)
								spannableString.setSpan(imageSpan, indexOfStart, indexOfEnd,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							if (length() > indexOfEnd)
								text = getText().substring(indexOfEnd);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return spannableString;
	}

	/***
	 * 获取人与人之间的语音表情回复
	 **/
	public List<EmotionParam> getEmotionPlayText(Context context) {
		// Stays null for an empty buffer; otherwise a list is returned, which may be empty.
		List<EmotionParam> emotionList = null;
		if (length() > 0) {
			String text = getText();
			List<EmotionCode> lparamters = getEmotions(text);
			emotionList = new ArrayList<EmotionParam>();

			if (lparamters != null && lparamters.size() != 0) {
				String code = "";
				int index = 0;
				int indexOfStart = 0;
				int indexOfEnd = 0;
				String type = "";
				String tag = "";
				String readText = "";
				String scripts = "";
				for (EmotionCode xcode : lparamters) {
					try {
						code = xcode.getName();
						type = xcode.getType();
						tag = xcode.getTAG();
						index = text.indexOf(xcode.getCode());

						if (index >= 0) {
							indexOfStart = text.indexOf(xcode.getCode());
							indexOfEnd = indexOfStart + xcode.length();

							// Text before the code becomes its own TEXT piece, so pieces keep
							// their order in the message.
							if (index > 0) {
								readText = text.substring(0, index);
								emotionList.add(new EmotionParam(JSON.TEXT, readText, "", "", _objComming));
							}

							// With a null context, face codes add nothing and voice codes get an
							// empty script.
							if (type.equals(JSON.FACE)) {
								code = "face" + code;
								if (context != null) {
									readText = FaceDrawbleManager.getInstance().getFaceScriptsParcelable(context)
											.get(code).getVoice();
									scripts = FaceDrawbleManager.getInstance().getFaceScriptsParcelable(context)
											.get(code).getLight();
									// Script entries with a "lib/" path prefix are reduced to
									// their file name by FileUtil.getFileName.
									if (readText.startsWith("lib/"))
										readText = FileUtil.getFileName(readText);
									// Entries without a recognised audio name are dropped, while
									// the text around them is kept.
									if (isAudioFileName(readText)) {
										emotionList.add(new EmotionParam(JSON.FACE, "", scripts, readText,
												_objComming));
									}
								}
							} else {
								readText = xcode.getName();
								if (context != null)
									scripts = FaceDrawbleManager.getInstance().getLightScriptsByIndex(context, tag);
								else
									scripts = "";
								if (isAudioFileName(readText)) {
									emotionList.add(new EmotionParam(JSON.VOICE, "", scripts, readText, _objComming));
								}
							}

							// Cuts off everything up to the end of this code, so the next indexOf
							// searches only the rest of the text.
							if (text.length() >= indexOfEnd) {
								text = text.substring(indexOfEnd);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Adds whatever follows the last code as a final TEXT piece.
				if (!TextUtils.isEmpty(text)) {
					emotionList.add(new EmotionParam(JSON.TEXT, text, "", "", _objComming));
				}
			} else {
				if (!TextUtils.isEmpty(text)) {
					emotionList.add(new EmotionParam(JSON.TEXT, text, "", "", _objComming));
				}
			}
		}
		return emotionList;
	}

	/**
	 * Audio names are checked by looking up their last four characters in this joined string.
	 */
	private final static String FORMATS_SUFIX = ".mp3.wav.pcm.amr.3gp";

	public boolean isAudioFileName(String name) {
		// Needs more than four characters. For example, "hi.amr" gives ".amr", which is found in
		// the string.
		return !TextUtils.isEmpty(name) && name.length() > 4 && FORMATS_SUFIX.indexOf(name.substring(name.length() - 4)) >= 0;
	}

	/**
	 * Uses a null context, so only plain-text pieces come out. Pieces whose trimmed text ends with
	 * a double quote are left out.
	 */
	public String getOnlyText() {
		StringBuilder sb = new StringBuilder();
		List<EmotionParam> listText = getEmotionPlayText(null);
		if (listText == null)
			return sb.toString();
		for (EmotionParam param : listText) {
			if (JSON.TEXT.equals(param.getType()) && !param.getText().trim().endsWith("\"")
					&& !param.getText().trim().endsWith("\""))
				sb.append(param.getText());
		}
		return sb.toString();
	}

	public List<EmotionCode> getEmotions(String context) {
		Paramters mParamters = new Paramters(context);
		List<EmotionCode> lparamters = new ArrayList<EmotionCode>();

		// Collects codes in the order they appear in the text. An empty list means no codes were
		// found.
		while (mParamters.has()) {
			lparamters.add(new EmotionCode(mParamters.getCode(), mParamters.getType(), mParamters.getTag(),
					mParamters.getName()));
		}
		return lparamters;
	}

}
