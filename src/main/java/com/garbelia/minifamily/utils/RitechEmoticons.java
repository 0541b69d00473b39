/*
 * Loads emoticon, light-effect, voice and background-sound tables from Android array resources on
 * first use and caches them in one shared instance. Within each category the drawable-id array and
 * the name array share positions, so a name's index in one selects the entry at the same index in
 * the other and in the per-face file rows. Callers pick a category with the Motion type codes.
 * Lookups turn a name into an index and an index into a drawable id or a name, and for faces,
 * lights and sounds they turn an index into a script or sound file path. resetQQFace drops only
 * the face tables, so those are read from resources again on next use.
 */
package com.garbelia.minifamily.utils;

import android.content.res.TypedArray;

import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.utils.LogUtility;

public class RitechEmoticons {
	private static RitechEmoticons instance;

	/**
	 * Created on first call and reused afterward.
	 */
	public static RitechEmoticons getInstance()
	{
		if (instance == null) {
			synchronized (RitechEmoticons.class) {
				if (instance == null) {
					instance = new RitechEmoticons();
				}
			}
		}
		return instance;
	}

	/**
	 * Drops the face file rows, face drawable ids and face names so the matching getters load them
	 * from resources again; light, voice and background-sound tables stay cached.
	 */
	public synchronized void resetQQFace() {
		if (FEEL_FACE != null) {
			for (String[] faces : FEEL_FACE) {
				if (faces != null) {
					for (String str : faces) {
						str = null;
					}
					faces = null;
				}
			}
			FEEL_FACE = null;
		}

		EmotionImgs = null;
		EmotionNames = null;
	}

	/**
	 * One row per face, each row the string array referenced by an entry of DEFAULT_FACE_ARRAY;
	 * column 0 is read as the script file and column 1 as the sound file by the path lookups
	 * below.
	 */
	private String[][] FEEL_FACE = null;

	private void initDefaultFace() {
		// Loads only when nothing is cached; an empty resource array leaves the table null.
		if (FEEL_FACE == null) {
			TypedArray ta = (BaseApplication.getInstance().getContext().getResources().obtainTypedArray(R.array.DEFAULT_FACE_ARRAY));
			if (ta.length() > 0) {
				FEEL_FACE = new String[ta.length()][];
				for (int i = 0; i < ta.length(); i++) {
					int resId = ta.getResourceId(i, 0);
					// An entry that is not a resource reference yields id 0 and leaves its row
					// null, which the path lookups treat as having no file; rows keep their
					// resource positions so indices still line up with the name table.
					if (resId == 0) {
						continue;
					}
					String[] emotionFiles = BaseApplication.getInstance().getContext().getResources().getStringArray(resId);
					FEEL_FACE[i] = emotionFiles;
				}
			}
			// Recycled only after all values have been copied out, since a TypedArray must not be
			// read after recycle.
			ta.recycle();
		}
	}

	/**
	 * Face drawable ids, in the same order as EmotionNames.
	 */
	private int[] EmotionImgs = null;

	private void initFaceDrawable() {
		if (EmotionImgs == null) {
			TypedArray ta = (BaseApplication.getInstance().getContext().getResources()
					.obtainTypedArray(R.array.QQ_Face_Drawble));
			if (ta.length() > 0) {
				EmotionImgs = new int[ta.length()];
				for (int i = 0; i < ta.length(); i++) {
					// Entries that are not resource references are stored as 0.
					EmotionImgs[i] = ta.getResourceId(i, 0);
				}
			}
			ta.recycle();
		}
	}

	/**
	 * Returns the whole face drawable table, loading it first if needed; RobotLevelManager slices
	 * it into per-level blocks.
	 */
	public int[] getAllFaceDrawable() {
		initFaceDrawable();
		return EmotionImgs;
	}

	/**
	 * Face names; a name's position here is the index used by the drawable and file lookups.
	 */
	private String[] EmotionNames = null;

	private void initEmotionNames() {
		if (EmotionNames == null) {
			TypedArray ta = (BaseApplication.getInstance().getContext().getResources()
					.obtainTypedArray(R.array.QQ_FACE_NAME));
			if (ta.length() > 0) {
				EmotionNames = new String[ta.length()];
				for (int i = 0; i < ta.length(); i++) {
					EmotionNames[i] = ta.getString(i);
				}
			}
			ta.recycle();
		}
	}

	private int[] LightImgs = null;

	/**
	 * Unlike the face loaders this one has no null check of its own; callers test LightImgs first,
	 * and each call replaces the array.
	 */
	private void initLightDrawable() {
		TypedArray ta = (BaseApplication.getInstance().getContext().getResources()
				.obtainTypedArray(R.array.Light_Show_Drawable));
		if (ta.length() > 0) {
			LightImgs = new int[ta.length()];
			for (int i = 0; i < ta.length(); i++) {
				LightImgs[i] = ta.getResourceId(i, 0);
			}
		}
		ta.recycle();
	}

	private String[] LightNames = null;

	private void initMagicLightNames() {
		TypedArray ta = (BaseApplication.getInstance().getContext().getResources()
				.obtainTypedArray(R.array.Magic_Light_Names));
		if (ta.length() > 0) {
			LightNames = new String[ta.length()];
			for (int i = 0; i < ta.length(); i++) {
				LightNames[i] = ta.getString(i);
			}
		}
		ta.recycle();
	}

	/**
	 * Light script file names, indexed like LightNames.
	 */
	private String[] LIGHT_SCRIPTS = null;

	private void initMagicLightScripts() {
		TypedArray ta = (BaseApplication.getInstance().getContext().getResources()
				.obtainTypedArray(R.array.LIGHT_SCRIPTS));
		if (ta.length() > 0) {
			LIGHT_SCRIPTS = new String[ta.length()];
			for (int i = 0; i < ta.length(); i++) {
				LIGHT_SCRIPTS[i] = ta.getString(i);
			}
		}
		ta.recycle();
	}

	private int[] VoiceImgs = null;

	private void initVoiceDrawable() {
		TypedArray ta = (BaseApplication.getInstance().getContext().getResources()
				.obtainTypedArray(R.array.Voice_Show_Drawable));
		if (ta.length() > 0) {
			VoiceImgs = new int[ta.length()];
			for (int i = 0; i < ta.length(); i++) {
				VoiceImgs[i] = ta.getResourceId(i, 0);
				LogUtility.w("getEmotionSpan", "len = " + ta.length() + "|"+ VoiceImgs[i]);
			}
		}
		ta.recycle();
	}

	private String[] VoiceNames = null;

	private void initVoiceNames() {
		TypedArray ta = (BaseApplication.getInstance().getContext().getResources()
				.obtainTypedArray(R.array.Voice_Names));
		if (ta.length() > 0) {
			VoiceNames = new String[ta.length()];
			for (int i = 0; i < ta.length(); i++) {
				VoiceNames[i] = ta.getString(i);
			}
		}
		ta.recycle();
	}

	private int[] BGSoundImgs = null;

	private void initBgSoundDrawable() {
		TypedArray ta = (BaseApplication.getInstance().getContext().getResources()
				.obtainTypedArray(R.array.BG_Sound_Drawable));
		if (ta.length() > 0) {
			BGSoundImgs = new int[ta.length()];
			for (int i = 0; i < ta.length(); i++) {
				BGSoundImgs[i] = ta.getResourceId(i, 0);
			}
		}
		ta.recycle();
	}

	private String[] BGSoundNames = null;

	private void initBGSoundNames() {
		TypedArray ta = (BaseApplication.getInstance().getContext().getResources()
				.obtainTypedArray(R.array.BGSound_Names));
		if (ta.length() > 0) {
			BGSoundNames = new String[ta.length()];
			for (int i = 0; i < ta.length(); i++) {
				BGSoundNames[i] = ta.getString(i);
			}
		}
		ta.recycle();
	}

	/**
	 * Background-sound file names, indexed like BGSoundNames; getEmotionSoundFilePath prefixes
	 * them with a fixed directory.
	 */
	private String[] MUSIC_FACE = null;

	private void initBGSoundFiles() {
		TypedArray ta = (BaseApplication.getInstance().getContext().getResources()
				.obtainTypedArray(R.array.SOUND_BACKGROUND_FILES));
		if (ta.length() > 0) {
			MUSIC_FACE = new String[ta.length()];
			for (int i = 0; i < ta.length(); i++) {
				MUSIC_FACE[i] = ta.getString(i);
			}
		}
		ta.recycle();
	}

	/**
	 * Category codes for the type-switched lookups; any other value matches no case, so those
	 * lookups return null, an empty string, -1 or 0.
	 */
	public class Motion {
		public final static int Emotion_QQ_Type = 1; // QQ
		public final static int Emotion_Light_Type = 2; // 灯效
		public final static int Emotion_Music_Type = 3; // 音效

		/**
		 * Both voice codes share one voice table; getEmotionNameIndex maps them to fixed positions
		 * 0 and 1.
		 */
		public final static int Emotion_Voice1_Type = 41;
		public final static int Emotion_Voice2_Type = 42;

	}

	/**
	 * 根据类型获取表情数据
	 */
	public int[] getEmotionDrawable(int types) {
		// Returns the cached array itself, not a copy, so callers share it with this instance; the
		// face table relies on initFaceDrawable's own null check while the others are checked
		// here.
		int Emotions[] = null;
		switch (types) {
			case Motion.Emotion_QQ_Type:
				initFaceDrawable();
				Emotions = EmotionImgs;
				break;
			case Motion.Emotion_Light_Type:
				if (LightImgs == null) {
					initLightDrawable();
				}
				Emotions = LightImgs;
				break;
			case Motion.Emotion_Music_Type:
				if (BGSoundImgs == null) {
					initBgSoundDrawable();
				}
					Emotions = BGSoundImgs;
				break;
			case Motion.Emotion_Voice1_Type:
			case Motion.Emotion_Voice2_Type:
				if (VoiceImgs == null) {
					initVoiceDrawable();
				}
				Emotions = VoiceImgs;
				break;
		}

		return Emotions;
	}

	/**
	 * 根据类型获取表情名称
	 */
	public String[] getEmotionNames(int types) {
		String Emotions[] = null;
		switch (types) {
			case Motion.Emotion_QQ_Type:
				if (EmotionNames == null
						|| (EmotionNames != null && EmotionNames.length != RobotLevelManager
								.getInstance().getCurlevelCount())) {
					initEmotionNames();
				}
				Emotions = EmotionNames;
				break;
			case Motion.Emotion_Light_Type:
				if (LightNames == null) {
					initMagicLightNames();
				}
				Emotions = LightNames;
				break;
			case Motion.Emotion_Music_Type:
				if (BGSoundNames == null) {
					initBGSoundNames();
				}

					Emotions = BGSoundNames;

				break;
			case Motion.Emotion_Voice1_Type:
			case Motion.Emotion_Voice2_Type:
				if (VoiceNames == null) {
					initVoiceNames();
				}
				Emotions = VoiceNames;

				break;
		}

		return Emotions;
	}

	public String[][] getEmotionData() {
		if (FEEL_FACE == null
				|| (FEEL_FACE != null && FEEL_FACE.length != RobotLevelManager
						.getInstance().getCurlevelCount())) {
			initDefaultFace();
		}
		return FEEL_FACE;
	}

	public String[] getSelfEmotionData() {
		if (MUSIC_FACE == null) {
			initBGSoundFiles();
		}

		return MUSIC_FACE;
	}

	public String[] getSelfLightScripts() {
		if (LIGHT_SCRIPTS == null) {
			initMagicLightScripts();
		}
		return LIGHT_SCRIPTS;
	}

	/**
	 * Maps a position in the category's drawable table to its resource id; e.g. with 10 light
	 * drawables, res 3 returns LightImgs[3], while res 10 or -1 returns 0.
	 */
	public int getEmotionDrawableId(int types, int res) {

		int Emotions[] = null;
		switch (types) {
		case Motion.Emotion_QQ_Type:
			initFaceDrawable();
			Emotions = EmotionImgs;
			break;
		case Motion.Emotion_Light_Type:
			if (LightImgs == null) {
				initLightDrawable();
			}
			Emotions = LightImgs;
			break;
		case Motion.Emotion_Music_Type:
			if (BGSoundImgs == null) {
				initBgSoundDrawable();
			}
			// The music category returns one fixed drawable whatever res is; the table load above
			// does not affect the result.
			return R.drawable.fv_yx_selected;
		case Motion.Emotion_Voice1_Type:
		case Motion.Emotion_Voice2_Type:
			if (VoiceImgs == null) {
				initVoiceDrawable();
			}
			Emotions = VoiceImgs;
			break;
		}
		int len = Emotions == null ? 0 : Emotions.length;

		return (Emotions != null && res >= 0 && res < len) ? Emotions[res] : 0;
	}

	/**
	 * Linear search for the first position holding the given resource id; returns -1 when it is
	 * absent or the type has no table.
	 */
	public int getEmotionDrawableIndex(int types, int drawable_res_id) {
		int Emotions[] = null;
		switch (types) {
		case Motion.Emotion_QQ_Type:
			initFaceDrawable();
			Emotions = EmotionImgs;
			break;
		case Motion.Emotion_Light_Type:
			if (LightImgs == null) {
				initLightDrawable();
			}
			Emotions = LightImgs;
			break;
		case Motion.Emotion_Music_Type:
			if (BGSoundImgs == null) {
				initBgSoundDrawable();
			}
			Emotions = BGSoundImgs;
			break;
		case Motion.Emotion_Voice1_Type:
		case Motion.Emotion_Voice2_Type:
			if (VoiceImgs == null) {
				initVoiceDrawable();
			}
			Emotions = VoiceImgs;
			break;
		}
		int len = Emotions == null ? 0 : Emotions.length;
		for (int i = 0; i < len; i++) {
			if (Emotions[i] == drawable_res_id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Inverse of getEmotionNameIndex: returns the name at a position, or an empty string when the
	 * position is outside the table.
	 */
	public final String getEmotionName(int types, int res) {

		String Emotions[] = null;
		switch (types) {
		case Motion.Emotion_QQ_Type:
			initEmotionNames();
			Emotions = EmotionNames;
			break;
		case Motion.Emotion_Light_Type:
			if (LightNames == null) {
				initMagicLightNames();
			}
			Emotions = LightNames;
			break;
		case Motion.Emotion_Music_Type:
			if (BGSoundNames == null) {
				initBGSoundNames();
			}
			Emotions = BGSoundNames;
			break;
		case Motion.Emotion_Voice1_Type:
		case Motion.Emotion_Voice2_Type:
			if (VoiceNames == null) {
				initVoiceNames();
			}
			Emotions = VoiceNames;
			break;
		}

		int len = Emotions == null ? 0 : Emotions.length;

		return (Emotions != null && res >= 0 && res < len) ? Emotions[res] : "";
	}

	/**
	 * Case-insensitive search of the category's name table; a null name matches nothing and gives
	 * -1.
	 */
	public final int getEmotionNameIndex(int types, String res) {
		String Emotions[] = null;
		switch (types) {
		case Motion.Emotion_QQ_Type:
			initEmotionNames();
			Emotions = EmotionNames;
			break;
		case Motion.Emotion_Light_Type:
			if (LightNames == null) {
				initMagicLightNames();
			}
			Emotions = LightNames;
			break;
		case Motion.Emotion_Music_Type:
			if (BGSoundNames == null) {
				initBGSoundNames();
			}
			Emotions = BGSoundNames;
			break;
		// Voice types skip the search and answer with their fixed slot, 0 for the first voice and
		// 1 for the second, after making sure the name table is loaded.
		case Motion.Emotion_Voice1_Type:
			if (VoiceNames == null) {
				initVoiceNames();
			}
			Emotions = VoiceNames;
			return 0;
		case Motion.Emotion_Voice2_Type:
			if (VoiceNames == null) {
				initVoiceNames();
			}
			Emotions = VoiceNames;
			return 1;
		}

		int len = Emotions == null ? 0 : Emotions.length;
		for (int i = 0; i < len; i++) {
			if (Emotions[i].equalsIgnoreCase(res)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Chains name to index to drawable id; an unknown name gives index -1, which
	 * getEmotionDrawableId(int, int) turns into 0.
	 */
	public final int getEmotionDrawableId(int types, String res) {
		int index;
		switch (types) {
		case Motion.Emotion_Voice1_Type:
			index = 0;
			break;
		case Motion.Emotion_Voice2_Type:
			index = 1;
			break;
		default:
			index = getEmotionNameIndex(types, res);
			break;
		}
		return getEmotionDrawableId(types, index);
	}


	/*
	 * 获取指定表情的声音文件路径
	 */
	public String getEmotionSoundFilePath(int type, String motion) {
		// The index comes from the name table of the same type, so for faces it also selects the
		// row in getEmotionData.
		int emotion_index = getEmotionNameIndex(type, motion);

		String _temp_path = "";
		switch (type) {
			case Motion.Emotion_QQ_Type: {

				String[][] data = getEmotionData();

				int len;
				if (data == null) {
					len = 0;
				} else {
					len = data.length;
				}

				String[] Emotions = null;
				// A name that is not found gives -1 and leaves Emotions null, so the path stays
				// empty.
				if (emotion_index >= 0 && emotion_index < len) {
					Emotions = data[emotion_index];
				}

				int lennss;
				if (Emotions == null) {
					lennss = 0;
				} else {
					lennss = Emotions.length;
				}

				String add;
				if (Emotions == null) {
					add = "";

				} else if (lennss > 1) {
					// Column 1 of a face row is its sound file; rows with fewer than two entries
					// have none.
					add = Emotions[1];

				} else {
					add = "";
				}

				if (CommFunction.isEmpty(add)) {
					_temp_path = "";
				} else {
					// The path is resolved under "garbelia/" on external storage.
					_temp_path = CommFunction.getSDAbsolutePath("garbelia/" + add);
				}
			}
			break;
		case Motion.Emotion_Music_Type: {
			String[] dataSelf = getSelfEmotionData();
				if (dataSelf != null && emotion_index < dataSelf.length && emotion_index >= 0) {
					_temp_path = dataSelf[emotion_index];
				}
			// The prefix is added even when no file was found, so an unknown name yields just the
			// directory prefix rather than an empty string.
			_temp_path = RawScriptsUtils.WAV_FILE_ZUHE_GENPATH + _temp_path;
		}

			break;

		// Lights and voices have no sound file here and return an empty string.
		default:
			break;
		}

		return _temp_path;
	}

	/*
	 * 获取指定表情的脚本文件路径
	 */
	public String getEmotionScriptFile(int type, String motion) {
		// Same lookup as getEmotionSoundFilePath, but it reads column 0 of a face row, and the
		// light script table in place of the sound table.
		int emotion_index = getEmotionNameIndex(type, motion);

		String _temp_path = "";
		switch (type) {
			case Motion.Emotion_QQ_Type: {

				String[][] data = getEmotionData();

				int len;
				if (data == null) {
					len = 0;
				} else {
					len = data.length;
				}

				String[] Emotions = null;
				if (emotion_index >= 0 && emotion_index < len) {
					Emotions = data[emotion_index];
				}

				int lennss;
				if (Emotions == null) {
					lennss = 0;
				} else {
					lennss = Emotions.length;
				}

				String add;
				if (Emotions == null) {
					add = "";

				} else if (lennss > 0) {
					add = Emotions[0];

				} else {
					add = "";
				}

				if (CommFunction.isEmpty(add)) {
					_temp_path = "";
				} else {
					_temp_path = CommFunction.getSDAbsolutePath("garbelia/" + add);
				}
			}
			break;
		case Motion.Emotion_Light_Type: {
			String[] dataLight = getSelfLightScripts();
			if (dataLight != null && emotion_index < dataLight.length && emotion_index >= 0) {
				_temp_path = dataLight[emotion_index];
			}

			// As with sounds, the light directory prefix is applied even when the name was not
			// found.
			_temp_path = RawScriptsUtils.LIGHT_FILE_ZUHE_GENPATH + _temp_path;
		}

			break;

		// Only faces and lights have script files; other types return an empty string.
		default:
			break;
		}

		return _temp_path;
	}


}
