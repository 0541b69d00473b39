/*
 * Encodes chat emotions as inline markers of the form "[#@type^name@#]", splits text holding such
 * markers into text and emotion pieces, and shows the emotion pieces as image spans in TextViews
 * and EditTexts. getChatData produces an ordered list of maps with "key" ("text" or "emotion"),
 * "type" and "val". The set and insert methods walk that list and call getEmotionSpan for each
 * emotion; getEmotionSpan looks up a drawable through RitechEmoticons and, for type 3, draws a
 * sound name onto it. A second group of methods applies one regex to count, classify or extract
 * markers whose name has the form <"word":value>. m_scale and the MagicEffect names are cached in
 * static fields on first use.
 */
package com.garbelia.minifamily.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.widget.EditText;
import android.widget.TextView;

import com.garbelia.audio.tts.GlobalDefine;
import com.garbelia.minifamily.utils.CommFunction;
import com.garbelia.minifamily.utils.ImageEmotion;
import com.garbelia.minifamily.utils.RitechEmoticons;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.utils.LogUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An ImageSpan that also records the drawable id, the emotion name and the item type it was built
 * from; getEmotionSpan fills all three.
 */
public class ChatImageSpan extends ImageSpan{
	private int mResId = 0;
	// 对应的名称
	private String eName = "";
	// 所在的项目分类
	private int mItemType = 0;//0:NormalText

	public ChatImageSpan(Context context, Bitmap b) {
		
		super(context, b);
	}
	public void setResourceId(int res){
		mResId = res;
	}
	
	public int getResourceId(){
		return mResId;
	}
	
	public void setImageName(String name){
		eName = name;
	}
	
	public String getImageName(){
		return eName;
	}
	public void setItemType(int type){
		mItemType = type;
	}
	public int getItemType(){
		return mItemType;
	}
	

	/**
	 * Zero means not yet computed; getSize fills it with half the display density and keeps it for
	 * the life of the process.
	 */
	public static float m_scale = 0.0f;

	/**
	 * Image_Left and Image_Right delimit a marker, and Image_Split separates the numeric type from
	 * the name inside it.
	 */
	public final static String Image_Left = "[#@";
	public final static String Image_Right = "@#]";
	public final static String Image_Split = "^";
	public final static String Span_Flag = "#*face*#";
	private static String[] MagicEffect = null;
	/**
	 * Reads the sound-name string array resource. If the array is empty, MagicEffect stays null
	 * and null is returned. recycle() hands the TypedArray back to the framework after the strings
	 * have been copied out.
	 */
	private static String[] initMagicEffectNames(){
    	TypedArray tArray =  BaseApplication.getInstance().getContext().getResources().obtainTypedArray(R.array.TEXT_Sound_Names);
    	if (tArray.length()>0){
    		MagicEffect = new String[tArray.length()];
    		for (int i=0;i<tArray.length();i++){
    			MagicEffect[i] = tArray.getString(i);
    		}
    	}
    	tArray.recycle();
    	return MagicEffect;
    	
	}
	public static String getStoreData(int eType,String eName){
		return Image_Left+eType+Image_Split+eName+Image_Right;
	}
	
	public static Map<String,String> getSplitData(String chatData){
		
		Map<String,String> eMap=null;
		
		if (chatData==null) return eMap;
		int lindex = chatData.indexOf(Image_Left);
		int rindex = chatData.indexOf(Image_Right);
		int llen = Image_Left.length();
		
		if (lindex!=-1&&(lindex+llen)<rindex){
			String tData = chatData.substring(lindex+Image_Left.length(), rindex);
			int sIndex = tData.indexOf(Image_Split);
			if (sIndex>0){
				String eType = tData.substring(0, sIndex);
				String eValue = tData.substring(sIndex+Image_Split.length());
				eMap = new HashMap<String,String>();
				eMap.put("key", "emotion");
				eMap.put("type",eType );
				eMap.put("val", eValue);
				
			}
		}
		return eMap;
	}
	
	public static  List<Map<String, String>> getChatComplexData(CharSequence source){

		List<Map<String, String>> dataList = null;

		return dataList;

	}
	
	//计算表情动作个数
	public static int[] getEmotionCount(String content){
		
		// Group 1 is the numeric type, group 2 is the quoted word, and group 3 lazily takes
		// everything up to the first ">@#]". Trailing whitespace is part of the match. Example:
		// '[#@1^<"Action":wave>@#] ' gives count 1 and length 24, with the trailing space
		// included.
		String patstr  = "\\[#@(\\d+)\\^<\"(\\w+)\":(.+?)>@#\\]\\s*";

		Pattern pat = Pattern.compile(patstr);

		Matcher m = pat.matcher(content);

		int[] index = new int[2];//0:count 1描述的长度
		while(m.find()){			
			index[0]++;
			index[1] += m.group(0).length();
		}
		return index;
		
	}
	
	//获取表情中音乐灯光类资源脚本
	public static String getEmotionLightScript(String content){
		String patstr  = "\\[#@(\\d+)\\^<\"(\\w+)\":(.+?)>@#\\]\\s*";

		Pattern pat = Pattern.compile(patstr);

		Matcher m = pat.matcher(content);

		String script = "";
		while(m.find()){	
			String etypeStr = m.group(1);
			int etype = 0;
			try {
				etype = Integer.parseInt(etypeStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (etype == 2){
				script = m.group(0);
				break;
			}
		}
		
		return script;
	}
	
	//获取表情中音乐灯光类资源脚本名
	public static String getEmotionLightScriptName(String content){
		String patstr  = "\\[#@(\\d+)\\^<\"(\\w+)\":(.+?)>@#\\]\\s*";

		Pattern pat = Pattern.compile(patstr);

		Matcher m = pat.matcher(content);
		String script = "";
		while(m.find()){			
		
			String etypeStr = m.group(1);
			int etype = 0;
			try {
				etype = Integer.parseInt(etypeStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (etype == 2){
				// Rebuilds only the <"name":value> part, without the marker delimiters or
				// whitespace.
				script = "<\"" + m.group(2)+"\":"+m.group(3)+">";
				break;
			}
			
		}
		return script;
	}
	
	//计算表情动作类型个数,顺序为自带动作，灯光，音乐
	public static int[] getEmotionTypeCount(String content){
		String patstr  = "\\[#@(\\d+)\\^<\"(\\w+)\":(.+?)>@#\\]\\s*";

		Pattern pat = Pattern.compile(patstr);

		Matcher m = pat.matcher(content);

		int[] index = new int[3];//0：自带动作 1灯光 2音乐
		while(m.find()){			
		
			String etypeStr = m.group(1);
			int etype = 0;
			try {
				etype = Integer.parseInt(etypeStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			switch(etype){
				case 1: 
					index[0] ++;
					break;
				case 2:
					index[1] ++;
					break;
				case 3:
					index[2] ++;
					break;
				default:
					break;
			}
		}
		return index;
		
	}
	
	public static List<Map<String,String>> getChatData(CharSequence chatData){
		List<Map<String,String>> eList=new ArrayList<Map<String,String>>();
		
		String tData = chatData.toString();
		while (!CommFunction.isEmpty(tData)){
			
			int pre_index = tData.indexOf(Image_Left);
			// When there is no left marker, pre_index is -1, which indexOf treats as 0.
			int last_index = tData.indexOf(Image_Right, pre_index);
			int left_len = Image_Left.length();
			
			String preText = "";
			if (pre_index!=-1){
				if (pre_index>0)
					preText = tData.substring(0, pre_index);
			}else{
				preText = tData;
			}
		
			String emotionText = "";
			if (pre_index!=-1){
				if ((pre_index+left_len)<last_index)
					emotionText = tData.substring(pre_index,last_index+Image_Right.length());
				else{
					// When no right marker remains anywhere, the entries collected so far are
					// returned, and nothing from this pass onward is added.
					if (last_index<0&&tData.indexOf(Image_Right)<0){
						return eList;
					}
					// No right marker follows, or one comes right after this left marker. Only "[#@" is
					// consumed, and because it doesn't end with Image_Right it is dropped.
					emotionText = tData.substring(pre_index,pre_index+left_len);
				} 
			}
			// This removes exactly the two pieces handled in this pass.
			String nextData = tData.substring(preText.length()+emotionText.length());
			if (!CommFunction.isEmpty(preText)){
				Map<String, String> eMap = new HashMap<String, String>();
				eMap.put("key", "text");
				eMap.put("val", preText);
				eList.add(eMap);

			}
			if (!CommFunction.isEmpty(emotionText)&&emotionText.startsWith(Image_Left)&&emotionText.endsWith(Image_Right)){
				
				int rindex = emotionText.indexOf(Image_Right);
				
				String tempData = emotionText.substring(left_len,rindex);
				
				int sIndex = tempData.indexOf(Image_Split);
				if (sIndex!=-1){
					String eType = tempData.substring(0, sIndex);
					String eValue = tempData.substring(sIndex+Image_Split.length());
					
					Map<String, String> eMap = new HashMap<String, String>();
					eMap.put("key", "emotion");
					eMap.put("type",eType );
					eMap.put("val", eValue);
					eList.add(eMap);
				}else{
					// A marker without "^" is kept as literal text. Here
					// tData.substring(pre_index, last_index + 3) is the same text as emotionText.
					Map<String, String> eMap = new HashMap<String, String>();
					eMap.put("key", "text");
					eMap.put("val",tData.substring(pre_index,last_index+Image_Right.length()));
					eList.add(eMap);
				}
				
				
				
			}
			tData = nextData;
		}
		
		
		
		return eList;
	}
	
	//判断输入内容类型，包含多种类型时返回5
	public static int getInputContentType(String strContent){	
		String patstr  = "\\[#@(\\d+)\\^<\"(\\w+)\":(.+?)>@#\\]\\s*";
		Pattern pat = Pattern.compile(patstr);
		Matcher m = pat.matcher(strContent);
		
		List<Integer> inputType = new ArrayList<Integer>();
		
		int text_len = strContent.length();
		int face_len = 0;
	
		while(m.find()){	
			
			String etypeStr = m.group(1);
			int etype = 0;
			try {
				etype = Integer.parseInt(etypeStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
			boolean lightShow = false;//灯光不计入长度
			switch(etype){
				case 1:
					inputType.add(3);
					break;
				case 2:
					lightShow = true;
					break;
				case 3:
					inputType.add(4);
					break;
				case 41:
				case 42:
					inputType.add(1);
					break;
				default:
					inputType.add(0);
			}
			
			if (!lightShow){
				face_len += m.group(0).length();
			}
		
		}
		
		if (text_len > face_len){			
			inputType.add(0);
		}
		int type = 0;
		
		for (Integer in:inputType){
			if (in<=0) continue;
			if (type != 0){
				type = 5;
				break;
			}
			type = in;
		}
		
		
		return type;
	}
	
	//语音路径
	public static String getVoicePath(String strContent){
	    	
			 String vText  = "";
			 if(strContent != null)
				 vText = strContent.trim();
	    	 
		     if (vText.length() == 0) 
		 		return "";
	    	 
			 vText = vText.replace("<", "");
			 vText = vText.replace(">", "");
			 vText = vText.replace(":", "");
			 vText = vText.replace("\"Voice\"", "");
			    
			 String nameOfFile = vText;
			    
			 if (nameOfFile.length()>4){
				nameOfFile = GlobalDefine.AsrAmrDirectory + nameOfFile;
			    
			 }else 
				nameOfFile = "";
	    	
			 return nameOfFile;
	}
	 
	
	/**
	 * Counts the markers of type 41 or 42. The list is built only so its size can be read and
	 * logged.
	 */
	public static int getVoiceCount(String strContent) {
		String patstr  = "\\[#@(\\d+)\\^<\"(\\w+)\":(.+?)>@#\\]\\s*";
		Pattern pat = Pattern.compile(patstr);
		Matcher m = pat.matcher(strContent);
		
		List<ImageEmotion> _ie = new ArrayList<ImageEmotion>();
		
		while(m.find()){
			//0:对应的字符串 1:表情类型 2:表情名称
			String str = m.group(0);
			String typeStr = m.group(1);
			String code = m.group(3);
			int type = 0;
			try {
				type = Integer.parseInt(typeStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (type!=41&&type!=42)
				continue;
			
			ImageEmotion i = new ImageEmotion(str,code);
			_ie.add(i);
		}
		LogUtility.w("☆☆☆☆☆☆☆☆☆☆☆", "getVoiceCount:"+_ie.size());
		return _ie.size();
	}

	/**
	 * Each ImageEmotion holds the whole match, trailing whitespace included, and the group-3
	 * value.
	 */
	public static List<ImageEmotion> getTargetImageSpan(String strContent,int targetType){
		String patstr  = "\\[#@(\\d+)\\^<\"(\\w+)\":(.+?)>@#\\]\\s*";

		Pattern pat = Pattern.compile(patstr);

		Matcher m = pat.matcher(strContent);

		List<ImageEmotion> _ie = new ArrayList<ImageEmotion>();
		while(m.find()){			
			//0:对应的字符串 1:表情类型 2:表情名称
			String str = m.group(0);
			String typeStr = m.group(1);
			String code = m.group(3);
			int type = 0;
			try {
				type = Integer.parseInt(typeStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (type!=targetType)
				continue;
			
			ImageEmotion i = new ImageEmotion(str,code);
			_ie.add(i);
		}
		
		return _ie;
	}
	
	public static String removeImageSpan(CharSequence chatData){
		String content = "";
		if (chatData==null) 
			content = "";
		else
			content = chatData.toString();
		String tResult = "";
		if (CommFunction.isEmpty(content)){
			tResult = content;
		}else{
			int pre_index = 0;
			while (pre_index!=-1){
				
				pre_index = content.indexOf(Image_Left);
				int last_index = content.indexOf(Image_Right, pre_index);
				int left_len = Image_Left.length();
				
				String preText = "";
				if (pre_index>0){
					preText = content.substring(0, pre_index);
				}else{
					preText = "";
				}
			
				String emotionText = "";
				if (pre_index!=-1){
					if ((pre_index+left_len)<last_index)
						emotionText = content.substring(pre_index,last_index+Image_Right.length());
					else{
						emotionText = content.substring(pre_index,pre_index+left_len);
					} 
				}
				content = content.substring(preText.length()+emotionText.length());
				tResult+=preText;
			}
			if (!CommFunction.isEmpty(content)){
				tResult+=(content);
			}
		}
		return tResult;
	}
	
	/**
	 * Requires the sound-name array to be non-empty and the index from RitechEmoticons to lie
	 * inside it. The name is drawn with three leading spaces.
	 */
	public static  Bitmap getEmotionMusicEffeects(Context context, int types, String mEmotionText, int mDrawableId) {
		if (MagicEffect==null)
			MagicEffect = initMagicEffectNames();
    	int ieffecttextindex =  RitechEmoticons.getInstance().getEmotionNameIndex(types, mEmotionText);
		
    	String ieffecttext = MagicEffect[ieffecttextindex];
    	return drawTextToBitmap(context, mDrawableId, "   "+ieffecttext);
    
	}
	/**
	 * Resource bitmaps are copied into a mutable bitmap with the same config, or ARGB_8888 if the
	 * config is null. The white text is 14 dp. x centers the text horizontally, and y is the
	 * baseline, half the text height below the vertical center. Example: a 100x40 bitmap with
	 * 60x14 text bounds gives x=20 and y=27.
	 */
	public static Bitmap drawTextToBitmap(Context gContext, int gResId, String gText) { 
		Resources resources = gContext.getResources(); 
		float scale = resources.getDisplayMetrics().density; 
		Bitmap bitmap = 
		BitmapFactory.decodeResource(resources, gResId); 
		Bitmap.Config bitmapConfig = bitmap.getConfig(); 
		// set default bitmap config if none 
		if(bitmapConfig == null) { 
		bitmapConfig = Bitmap.Config.ARGB_8888; 
		} 
		// resource bitmaps are imutable, 
		// so we need to convert it to mutable one 
		bitmap = bitmap.copy(bitmapConfig, true); 

		Canvas canvas = new Canvas(bitmap); 
		Paint paint = new Paint(); 
		// text color - white 
		paint.setColor(Color.WHITE); 
		// text size in pixels 
		paint.setTextSize(14 * scale); 

		// draw text to the Canvas center 
		Rect bounds = new Rect(); 
		paint.getTextBounds(gText, 0, gText.length(), bounds); 
		int x = (bitmap.getWidth() - bounds.width())/2; 
		int y = (bitmap.getHeight() + bounds.height())/2; 

		canvas.drawText(gText, x, y, paint); 
		canvas.save(Canvas.ALL_SAVE_FLAG);  
		canvas.restore(); 
		
		return bitmap; 
	} 
	/**
	 * Example: a density of 3.0 caches m_scale 1.5, so getSize(20) returns 30. The scale is read
	 * once and never refreshed.
	 */
	private static int getSize(int n) {
		if (m_scale == 0) {
			Resources res = BaseApplication.getInstance().getContext().getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			m_scale = dm.density / 2;
		}
		return (int) (n * m_scale);
	}
	public static SpannableString getEmotionSpan(Context context,int types, String mEmotionText) {
		Bitmap bitmap;
		int mDrawableId =  RitechEmoticons.getInstance().getEmotionDrawableId(types, mEmotionText);
		switch(types){
	    case 3:
	    	bitmap = getEmotionMusicEffeects(context,types,mEmotionText,mDrawableId);
	    	break;
	    default:
	    	bitmap = BitmapFactory.decodeResource(context.getResources(), mDrawableId);
	    	break;	
		}

		
		ChatImageSpan imageSpan = new ChatImageSpan(context,bitmap);
		imageSpan.setResourceId(mDrawableId);
		imageSpan.setImageName(mEmotionText);
		imageSpan.setItemType(types);
		String tag = getStoreData(types,mEmotionText);
		SpannableString spannableString = new SpannableString(tag);
		spannableString.setSpan(imageSpan, 0, tag.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
	/**
	 * Emotion types 2, 41 and 42 are skipped here. Other emotions are appended as image spans and
	 * text pieces are appended as is. A type before "^" that is not numeric throws
	 * NumberFormatException from parseInt.
	 */
	public static void setTextView(Context context,TextView tv,CharSequence tData,boolean bClear){
		
		List<Map<String,String>> eList = getChatData(tData);
		
		int size = eList.size();
		if (bClear)
			tv.setText("");
		for (int i=0;i<size;i++){
			Map<String, String> eMap = eList.get(i);
			String key = CommFunction.getMapValues(eMap, "key");
			String val = CommFunction.getMapValues(eMap, "val");
			if (key.equalsIgnoreCase("emotion")){
				String eType = CommFunction.getMapValues(eMap, "type");
				int iType = Integer.parseInt(eType);
				switch(iType){
					case 2:
					case 41:
					case 42:
						//不用提示
						break;
					default:
						SpannableString spanStr = getEmotionSpan(context, iType, val);
						tv.append(spanStr);
						break;
				
				}
			}
			else{
				tv.append(val);
			}
		}
	}
	
	/**
	 * Unlike setTextView, only type 2 is skipped, so types 41 and 42 show as spans. The existing
	 * content is never cleared.
	 */
	public static void setEditTextView(Context context,EditText mEditText, CharSequence tData) {
		List<Map<String,String>> eList = getChatData(tData);
		
		int size = eList.size();
		for (int i=0;i<size;i++){
			Map<String, String> eMap = eList.get(i);
			String key = CommFunction.getMapValues(eMap, "key");
			String val = CommFunction.getMapValues(eMap, "val");
			if (key.equalsIgnoreCase("emotion")){
				String eType = CommFunction.getMapValues(eMap, "type");
				int iType = Integer.parseInt(eType);
				switch(iType){
					case 2:
						//不用提示
						break;
					default:
						SpannableString spanStr = getEmotionSpan(context, iType, val);
						mEditText.append(spanStr);
						break;
				
				}
			}
			else{
				mEditText.append(val);
			}
		}
		
	}
	
	/**
	 * Two spaces are prepended so the drawable can cover the first one. The text is appended only
	 * when the drawable is non-null.
	 */
	public static void setTextView(Context context,TextView tv,int resId,CharSequence tData){
		SpannableString spanString = new SpannableString("  "+tData);
		Drawable d = context.getResources().getDrawable(resId);
		if (d!=null){
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			ImageSpan span = new ImageSpan(d,ImageSpan.ALIGN_BASELINE);
			spanString.setSpan(span, 0, 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.append(spanString);
		}
	}
	
	/**
	 * No emotion type is filtered here. Every piece goes in at cpos, and nothing is inserted when
	 * the EditText has no Editable.
	 */
	public static void insertTextView(Context context,EditText v, CharSequence tData,int cpos) {
		List<Map<String,String>> eList = getChatData(tData);
		
		int size = eList.size();
		for (int i=0;i<size;i++){
			Map<String, String> eMap = eList.get(i);
			String key = CommFunction.getMapValues(eMap, "key");
			String val = CommFunction.getMapValues(eMap, "val");
			if (key.equalsIgnoreCase("emotion")){
				String eType = CommFunction.getMapValues(eMap, "type");
				int iType = Integer.parseInt(eType);
				SpannableString spanStr = getEmotionSpan(context, iType, val);
				if (v.getEditableText()!=null)
					v.getEditableText().insert(cpos, spanStr);
			}
			else{
				if (v.getEditableText()!=null)
					v.getEditableText().insert(cpos, val);
			}
		}
	}
	
	/**
	 * Nine chat-box background drawables, in the order listed.
	 */
	static final int[] drawableBackGroundId = {
		  R.drawable.fv_chat_yxbox_i,
		  R.drawable.fv_chat_yxbox_h,
		  R.drawable.fv_chat_yxbox_a,
		  R.drawable.fv_chat_yxbox_b,
		  R.drawable.fv_chat_yxbox_c,
		  R.drawable.fv_chat_yxbox_d,
		  R.drawable.fv_chat_yxbox_e,
		  R.drawable.fv_chat_yxbox_f,
		  R.drawable.fv_chat_yxbox_g
	};
}
