/*
 * Draws a crop overlay on top of a CropImageView and cuts out the image pixels under it. onDraw
 * and getBitmap place the clip frame the same way, from the view size and clipWidth by clipHeight,
 * so the frame that is drawn is the region that is cropped. getBitmap then maps that frame back
 * into bitmap coordinates through the image view's translation, position and scale, and resamples
 * it to targetWidth by targetHeight.
 */
package com.tencent.qrobotmini.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.tencent.isux.tonytony.util.Log;

public class RegionView extends View
{
	private static final String TAG = "RegionView";
	private Context mContext;
	int clipWidth;
	int clipHeight;
	private CropImageView pImageview;
	int targetWidth;
	int targetHeight;
	
	final Rect rect = new Rect();
	final Paint paint = new Paint();
	
	public RegionView(Context context, final CropImageView pImgView, int cw, int ch, int tw, int th)
	{
		super(context);
		this.mContext = context;
		this.clipWidth = cw;
		this.clipHeight = ch;
		this.pImageview = pImgView;
		this.targetWidth = tw;
		this.targetHeight = th;
	}
	
	/**
	 * Converts clipWidth from dp to pixels in place; only the width is scaled, and each further
	 * call multiplies it by the density again.
	 */
	protected void initClipWidth()
	{
        clipWidth = (int) (clipWidth * mContext.getResources().getDisplayMetrics().density);
	}
	
	/**
	 * 设置裁剪框的尺寸(正方形)
	 * @param clipSize	正方形边长
	 */
    public void setClipRectSize(int clipSize)
    { 
        // Sets both sides to the same raw value, with no density scaling.
        this.clipWidth = this.clipHeight = clipSize;
    }
    
    @SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
		
		// Centers the frame by halving the spare space: a 1080-wide view with clipWidth 600 gives
		// left 240 and right 840.
		rect.left = (this.getWidth() - clipWidth) / 2;
		rect.right = (this.getWidth() + clipWidth) / 2;
		rect.top = (this.getHeight() - clipHeight) / 2;
		rect.bottom = (this.getHeight() + clipHeight) / 2;
        
        Log.d(TAG, "ondraw rect->" + rect);
		
		// The eight rectangles tile everything outside the frame, so only the frame itself stays
		// undimmed.
		Rect[] rects = new Rect[] {
			 new Rect(0, 0, rect.left, rect.top), 
			 new Rect(rect.left, 0, rect.right, rect.top),
			 new Rect(rect.right, 0, this.getWidth(), rect.top), 
			 new Rect(0, rect.top, rect.left, rect.bottom),
			 new Rect(rect.right, rect.top, this.getWidth(), rect.bottom), 
			 new Rect(0, rect.bottom, rect.left, this.getHeight()),
			 new Rect(rect.left, rect.bottom, rect.right, this.getHeight()), 
			 new Rect(rect.right, rect.bottom, this.getWidth(), this.getHeight()) 
		};
		
		// 绘制透明灰色
		paint.setColor(0x66000000);
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < rects.length; i++)
		{
			canvas.drawRect(rects[i], paint);
		}
		
		Rect tempRect = new Rect(rect);
		//  绘制框内区域
		paint.setColor(0x00000000);
		canvas.drawRect(tempRect, paint);
		
		tempRect.left += 20;
		tempRect.right -= 20;
		tempRect.top += 2;
		tempRect.bottom -= 2;
		
		// 绘制框内区域外面的镂空边框
		paint.setStyle(Paint.Style.STROKE);
		// A 5 px translucent dark stroke goes down first, then a 3 px white stroke on the same
		// rectangle, which leaves a thin dark edge around the white line.
		paint.setStrokeWidth(5);
		paint.setColor(0x4d000000); 
		canvas.drawRect(tempRect, paint);
		// 绘制框内区域外面的镂空边框
		paint.setStyle(Paint.Style.STROKE); 
		paint.setStrokeWidth(3);
		paint.setColor(0xffffffff);
		canvas.drawRect(tempRect, paint);
	}
    
	/**
	 * 获得裁剪区域的照片
	 */
    public Bitmap getBitmap() 
    {
        float posX = pImageview.getPosX();
        float posY = pImageview.getPosY();
        float scale = pImageview.getImageViewScale();
        
        int left = (this.getWidth() - clipWidth) / 2;
        int top = (this.getHeight() - clipHeight) / 2;
        
        final RectF rf = new RectF(0, 0, clipWidth, clipHeight);
        rf.offset(left, top);
        
        // 获得截图区域在相对原图的区域，进而计算出需要多少像素
        final Matrix mtx = new Matrix();
        // Undoes the image view's offset and then its scale: with transX plus posX of 100 and
        // scale 2, a frame left of 240 maps to bitmap x 70.
        mtx.postTranslate(-pImageview.getTransX() - posX, -pImageview.getTransY() - posY);
        mtx.postScale(1/scale, 1/scale);
        mtx.mapRect(rf);
        
        // The result is always targetWidth by targetHeight; drawBitmap stretches the source region
        // to fill it, and the float bounds are truncated to whole pixels.
        Bitmap ret = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);	
        if(ret!=null){
            final Canvas canvas  = new Canvas(ret); 
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            final Rect srcRect = new Rect((int)rf.left, (int)rf.top, (int)rf.right, (int)rf.bottom);
            final Rect destRect = new Rect(0, 0, targetWidth, targetHeight);
            canvas.drawBitmap(pImageview.getImageBitmap(), srcRect, destRect, paint);
        }
        return ret;
    }
	
}
