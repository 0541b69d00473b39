/*
 * Holds the string keys under which photo settings such as source path, target and clip sizes,
 * output path, JPEG quality and rotation are passed between components, with each Javadoc naming
 * the value type expected.
 */
package com.tencent.qrobotmini.photo;

/**
 * Several key strings differ from their constant names, so both the writer and the reader of a
 * value must go through these constants rather than spelling out the key.
 */
public class PhotoConst 
{
	/** 图片的路径，值为String类型 */
	public static final String SINGLE_PHOTO_URI 	= "PhotoConst.SINGLE_PHOTO_PATH";
	/** 图片的指定宽度，值为Integer类型 */
	public static final String TARGET_WIDTH 		= "PhotoConst.TARGET_WIDTH";				
	/** 图片的指定高度，值为Integer类型 */	
	public static final String TARGET_HEIGHT 		= "PhotoConst.TARGET_HEIGHT";		
	/** 图片的剪裁框的宽度，值为Integer类型 */	
	public static final String CLIP_WIDTH 			= "PhotoConst.CLIP_WIDTH";
	/** 图片的剪裁框的高度，值为Integer类型 */	
	public static final String CLIP_HEIGHT 			= "PhotoConst.CLIP_HEIGHT";
	/** 图片的输出地址，值为String类型	 */
	public static final String TARGET_PATH 			= "PhotoConst.TARGET_PATH";		   
	/** 图片的内容用JPEG输出的压缩质量，0~100 */
	public static final String COMPRESS_QUALITY     = "PhotoConst.COMPRESS_QUALITY";
	/** 图片的上次图片裁剪时的旋转角度，值为Integer类型 */
	public static final String PHOTO_DEGREE			= "PhotoConst.DEGREE";
	/* 当前设置的图片质量标识 */
	public static final String CURRENT_QUALITY_TYPE	= "PhotoConst.CURRENT_QUALITY_TYPE";
}
