/*
 * Caches lookups for face emoticons, voice icons and light-colour scripts, all read from Android
 * resources. The face map and the light map are each filled lazily the first time they are asked
 * for while empty, and later calls reuse them. Faces are keyed "face"+code. Their entries come
 * from string-array resources listed in DEFAULT_FACE_ARRAY, and the drawable ids then come from
 * QQ_Face_Drawble by matching resource names. drawTextToBitmap separately renders centred white
 * text onto a copy of a drawable.
 */
package com.garbelia.minixmpp.model;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.garbelia.minixmpp.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class FaceDrawbleManager {

	/**
	 * Not volatile, unlike the message manager singleton.
	 */
	private static FaceDrawbleManager faceManager = null;
	public LinkedHashMap<String, ScriptsParcelable> faceScriptsMap = new LinkedHashMap<String, ScriptsParcelable>();
	public LinkedHashMap<String, String> lightScripts = new LinkedHashMap<String, String>();

	/**
	 * Light colours by index. The final 0 stands for "none", which maps to an empty script.
	 */
	private final int rawColorId[] = { R.raw.white, R.raw.color, R.raw.red, R.raw.orange,
			R.raw.yellow, R.raw.green, R.raw.purple, R.raw.blue, R.raw.cyan,
			0 };

	/**
	 * Index 0 is used for sent messages and 1 for received ones; any other index throws.
	 */
	private final int voiceDrawableId[] = { R.drawable.voice000,
			R.drawable.voice001 };

	public static FaceDrawbleManager getInstance() {

		if (faceManager == null) {
			synchronized (FaceDrawbleManager.class) {
				if (faceManager == null) {
					faceManager = new FaceDrawbleManager();
				}
			}
		}
		return faceManager;
	}

	public Map<String, ScriptsParcelable> getFaceScriptsParcelable(
			Context context) {
		if (faceScriptsMap.isEmpty()) {
			InitDefaultFace(context);
		}
		return faceScriptsMap;
	}

	public int getVoiceDrawableId(Context context, int index) {
		return voiceDrawableId[index];
	}

	public String getLightScripts(Context context, int index) {
		String lightScripts = "";
		// An index outside 0..9 gives an empty script. Index 9 maps to "none", which also gives an
		// empty script.
		if (index < rawColorId.length && index >= 0) {
			int rawId = rawColorId[index];
			String xname = rawId != 0 ? getResourceNameById(context, rawId) : "none";
			lightScripts = getLightScripts(context, xname);
		} else {
			lightScripts = "";
		}
		return lightScripts;
	}

	public String getLightScriptsByIndex(Context context, String index) {
		String lightScripts = "";
		try {
			// A tag that is not a number is caught here and gives "".
			int id = Integer.parseInt(index);
			lightScripts = getLightScripts(context, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lightScripts;
	}

	public String getLightScripts(Context context, String name) {
		// Built once from rawColorId. Each colour maps its entry name to that name plus ".xml".
		if (lightScripts.isEmpty()) {
			String xname;
			for (int id : rawColorId) {
				if (id != 0) {
					xname = getResourceNameById(context, id);
					lightScripts.put(xname, xname + ".xml");
				} else {
					lightScripts.put("none", "");
				}
			}
		}

		return lightScripts.containsKey(name) ? lightScripts.get(name) : "";
	}

	public void InitDefaultFace(Context context) {

		if (faceScriptsMap.isEmpty()) {

			TypedArray scripts_array = context.getResources()
					.obtainTypedArray(R.array.DEFAULT_FACE_ARRAY);
			if (scripts_array.length() > 0) {
				for (int i = 0; i < scripts_array.length(); i++) {
					int id = scripts_array.getResourceId(i, 0);
					if (id != 0) {
						// The array's entry name with "FACE_0x" removed becomes the code, and the
						// map key is "face" plus that code.
						String arrayCode = getResourceNameById(context, id)
								.replace("FACE_0x", "");
						String[] is = context.getResources()
								.getStringArray(id);
						String name = "face" + arrayCode;
						// Reads only the first two strings of each array, so every array needs at
						// least two items.
						ScriptsParcelable sp = new ScriptsParcelable(arrayCode,
								is[0], is[1], name, 0);
						faceScriptsMap.put(name, sp);
					}
				}
			}
			scripts_array.recycle();

			TypedArray face_array = context.getResources()
					.obtainTypedArray(R.array.QQ_Face_Drawble);
			if (face_array.length() > 0) {
				for (int i = 0; i < face_array.length(); i++) {
					int resid = face_array.getResourceId(i, 0);
					if (resid != 0) {
						String name = getResourceNameById(context, resid);
						// Each drawable's entry name must equal a key built above; otherwise get
						// returns null and this line throws.
						faceScriptsMap.get(name).setResId(resid);
					}
				}
			}
			face_array.recycle();
		}
	}

	public String getResourceNameById(Context context, int resourceid) {
		String name = context.getResources().getResourceName(resourceid);
		return name.substring(name.indexOf("/") + 1);
	}

	public Bitmap drawTextToBitmap(Context gContext, int gResId, String gText) {
		Resources resources = gContext.getResources();
		float scale = resources.getDisplayMetrics().density;
		Bitmap bitmap = BitmapFactory.decodeResource(resources, gResId);

		// A null config is replaced with ARGB_8888, so the mutable copy below always has a format.
		android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();
		// set default bitmap config if none
		if (bitmapConfig == null) {
			bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
		}
		// resource bitmaps are imutable,
		// so we need to convert it to mutable one
		bitmap = bitmap.copy(bitmapConfig, true);

		Canvas canvas = new Canvas(bitmap);
		// new Paint
		Paint paint = new Paint();
		// text color
		paint.setColor(Color.WHITE);
		// text size in pixels
		paint.setTextSize(14 * scale);

		// draw text to the Canvas center
		Rect bounds = new Rect();
		paint.getTextBounds(gText, 0, gText.length(), bounds);
		// Centres using the text bounds. For a 100x60 image and 40x10 text, x is 30 and the
		// baseline y is 35.
		int x = (bitmap.getWidth() - bounds.width()) / 2;
		int y = (bitmap.getHeight() + bounds.height()) / 2;

		canvas.drawText(gText, x, y, paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return bitmap;
	}

}
