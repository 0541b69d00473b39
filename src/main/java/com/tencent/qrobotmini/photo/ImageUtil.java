/*
 * Static helpers that decode, transform, measure and save Android bitmaps. The compression paths
 * call getSizeOpt, which probes the file with bounds-only decoding (via getOptRatio) to pick an
 * inSampleSize. They then reopen the file and hand the tuned Options to a private CompressPngFile
 * or CompressJPGFile, which decodes it, writes through createNewFile and returns the output path
 * or null. The drawing helpers paint into newly allocated bitmaps, and getImagePixes reads raw
 * header bytes to count pixels without decoding. The only shared state is the log tag.
 */
package com.tencent.qrobotmini.photo;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.qrobotmini.utils.LogUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtil{
	
	/**
	 * Tag used when logging through LogUtility in the orientation readers.
	 */
	private static String TAG="ImageUtil";
	/**
	 * Writes the bitmap as PNG, creating the parent directories and the file first when missing.
	 * _file must have a parent path, and the results of mkdirs and createNewFile are not checked,
	 * so a failure there surfaces when the FileOutputStream is opened.
	 */
	public static void saveBitmapToFile(Bitmap bitmap, File _file) throws IOException {
		String path = _file.getParent();
		File file = new File(path);
		if(file.exists()==false || file.isDirectory()==false){
			file.mkdirs();
		}
		
		if(_file.exists()==false || _file.isFile()==false){
			_file.createNewFile();
		}
		
        FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(_file);
			// PNG is lossless, so the quality value has no effect. A failed compress, flush or
			// close throws.
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)) {
				throw new IOException("compress failed");
			}
			fOut.flush();
		} finally {
            if (fOut != null) {
                fOut.close();
            }
		}
	}
	
	/**
	 * Same preparation as saveBitmapToFile but writes JPEG at quality 100. An IOException while
	 * opening or flushing is caught and dropped, and the boolean from compress is ignored, so
	 * callers only see an exception raised by close.
	 */
	public static void saveBitmapFileAsJPEG(Bitmap bitmap, File _file) throws IOException {
		String path = _file.getParent();
		File file = new File(path);
		if(file.exists()==false || file.isDirectory()==false){
			file.mkdirs();
		}
		
		if(_file.exists()==false || _file.isFile()==false){
			_file.createNewFile();
		}
		
        FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(_file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
		}catch (IOException e) {
			//do nothing
		} finally {
            if (fOut != null) {
                fOut.close();
            }
		}
    }
	
	
	/**
	 * Maps the EXIF orientation tag to clockwise degrees: rotate-90, rotate-180 and rotate-270
	 * give 90, 180 and 270. Any other value, including the NORMAL default used when the tag is
	 * absent and the flip or transpose values, gives 0.
	 */
	public static int readPictureDegree(String path) {
		int degree  = 0;
		try {
            ExifInterface exifInterface = new ExifInterface(path);
			// 读取图片中相机方向信息
	        int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	        switch (ori) {
	            case ExifInterface.ORIENTATION_ROTATE_90:
	                degree = 90;
	                break;
	            case ExifInterface.ORIENTATION_ROTATE_180:
	                degree = 180;
	                break;
	            case ExifInterface.ORIENTATION_ROTATE_270:
	                degree = 270;
	                break;
	            default:
	                break;
	        }
		} catch (IOException e) {
			// An unreadable file or unparseable EXIF block is logged, and the method returns 0.
			LogUtility.e(TAG, e.getMessage());
		}
        return degree;
    }

    /**
     * 获取照片角度
     */
    public static int readPictureDegree(Activity act, Uri contentUri) {
        // Reads the MediaStore ORIENTATION column from the first row for contentUri. It returns 0
        // when the query yields no cursor or no rows, and the cursor is closed on both paths.
        String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
        Cursor cur = act.getContentResolver().query(contentUri, orientationColumn, null, null, null);
        int orientation = 0;
        if (cur != null && cur.moveToFirst()) {
            orientation = cur.getInt(cur.getColumnIndex(orientationColumn[0]));
            LogUtility.d(TAG, "orientation: " + orientation);
        } else {
            LogUtility.d(TAG, "orientation fail");
        }
        if (cur != null) {
            cur.close();
        }
        return orientation;
    }

    /**
     * 旋转图像
     */
    public static Bitmap rotateBitmap(Bitmap originBitmap,int degree) {
        // Null input is returned as null without allocating anything.
        if (originBitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // createBitmap sizes the result to the rotated bounds, so 90 or 270 degrees swaps
            // width and height; filter=true smooths the resampling.
            originBitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), matrix, true);
        }
        return originBitmap;
    }
	
    /**
     * Draws the source through a ColorMatrix with saturation 0 onto a same-size ARGB_4444 bitmap,
     * so alpha is kept but every channel is stored with 4 bits. If allocation yields null, the
     * original bitmap is returned unchanged.
     */
    public static final Bitmap grey(Bitmap begin_bitmap) {
        int width = begin_bitmap.getWidth();  
        int height = begin_bitmap.getHeight();  
    
        Bitmap bmpReturn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);  
      
        if(bmpReturn!=null){
	        Canvas canvas = new Canvas(bmpReturn);  
	        Paint paint = new Paint();  
	        ColorMatrix cm = new ColorMatrix();  
	        cm.setSaturation(0);  
	        ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(cm);  
	        paint.setColorFilter(colorMatrixFilter);  
	        canvas.drawBitmap(begin_bitmap, 0, 0, paint);  
        }else{
        	bmpReturn=begin_bitmap;
        }
        return bmpReturn;  
    }
	
    
	/**
	 * Produces a rounded-corner copy: an anti-aliased round rect of radius roundPix is painted as
	 * a mask, then the bitmap is drawn with SRC_IN so only pixels inside the mask survive and the
	 * corners stay transparent. Null input, or an OutOfMemoryError while allocating the output,
	 * returns null.
	 */
	public static final Bitmap round(Bitmap bitmap,float roundPix)
	{
		if(bitmap==null)
			return null;
		Bitmap output = null;
		try{
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
					Config.ARGB_8888);
		}catch(OutOfMemoryError oe){
			
		}
		if(output==null)
			return null;
		Canvas canvas = new Canvas(output);
		
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = roundPix;
		
		paint.setAntiAlias(true);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		
		// SRC_IN keeps source pixels only where the destination already has alpha, so the mask
		// must be drawn before the bitmap.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
	
	
	/**
	 * Uses the same mask-and-SRC_IN technique as round, but composites the result onto the
	 * caller's canvas at its original size with its top-left corner at (x, y). The RGB of color
	 * never reaches the output, because SRC_IN takes colour from the bitmap; only its alpha can
	 * shape the result.
	 */
	public static final void roundInCanvas(Bitmap bitmap,Canvas canvas, int x, int y,float roundPix,int color)
	{
		if(bitmap==null || canvas==null)
			return;
		int width=bitmap.getWidth();
		int height=bitmap.getHeight();
		final Rect dst = new Rect(x, y, width + x, height + y);
		final Rect rect = new Rect(0, 0, width, height);
		final RectF rectF = new RectF(rect);
		final float roundPx = roundPix;
		
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		
		// The mask is composed off-screen so SRC_IN interacts only with the round rect, not with
		// whatever is already drawn on the caller's canvas.
		Bitmap output = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		Canvas outCanvas = new Canvas(output);
		outCanvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		outCanvas.drawBitmap(bitmap, rect, rect, paint);
		
		// The source and destination rects are the same size, so this only offsets the image and
		// never scales it.
		canvas.drawBitmap(output, rect, dst, null);
	}
	
	/**
	 * get the options for the original picture
	 */
	public static Options getImageOptions(InputStream is){
		// With inJustDecodeBounds, decodeStream fills outWidth, outHeight and the MIME type
		// without allocating pixels. The stream is consumed, so a caller must reopen the source to
		// decode it.
		Options opts = new Options();
		opts.inJustDecodeBounds = true;
		Bitmap bm = BitmapFactory.decodeStream(is, null, opts);
		return opts;
	}
	
	
	/**
	 * compress image size
	 */
	public static Options getSizeOpt(File file, int maxw, int maxh) throws IOException{
		// The first decodeStream reads the whole stream, and a FileInputStream cannot rewind, so
		// every probe opens the file again.
		Options newOpts = new Options();
		//get original size
		InputStream is = new FileInputStream(file);
		double ratio = getOptRatio(is, maxw, maxh);
		is.close();
		
		// The starting sample size is the truncated getOptRatio result. A ratio of 0 is possible,
		// and BitmapFactory treats any value of 1 or less as 1.
		newOpts.inSampleSize = (int) (ratio);
		newOpts.inJustDecodeBounds = true;
		
		InputStream is2 = new FileInputStream(file);
		BitmapFactory.decodeStream(is2, null, newOpts);
		is2.close();

		// The loop raises inSampleSize while the measured width still exceeds maxw. loopcnt breaks
		// after its fifth pass, so at most five extra steps are added; maxh only affects the
		// starting ratio.
		int loopcnt=0;
		while (newOpts.outWidth > maxw) {
			newOpts.inSampleSize++;
			
			is2 = new FileInputStream(file);
			BitmapFactory.decodeStream(is2, null, newOpts);
			is2.close();
			if(loopcnt>3){
				break;
			}
			loopcnt++;
		}
		// Clearing the flag lets the returned Options decode real pixels with the chosen sample
		// size.
		newOpts.inJustDecodeBounds = false;
		return newOpts;
	}
	
	/**
	 * Returns 1.0 when the image fits both bounds. Otherwise it divides the longer edge by maxw
	 * and the shorter edge by maxh using int division, then returns the larger quotient. For
	 * example, 4000x3000 against 640x480 gives 4000/640=6 and 3000/480=6, so 6.0. A portrait
	 * 300x500 against 600x400 gives 500/600=0 and 300/400=0, so 0.0. A zero maxw or maxh throws
	 * ArithmeticException once the image exceeds it.
	 */
	public static double getOptRatio(InputStream is, int maxw, int maxh){
		Options opts = new Options();
		opts.inJustDecodeBounds = true;

		BitmapFactory.decodeStream(is, null, opts);

		int w = opts.outWidth;
		int h = opts.outHeight;
		double ratio = 1.0f;

		if (w > maxw || h > maxh) {
			double ratio_w;
			double ratio_h;
			if (w > h) {
				ratio_w = (w / maxw);
				ratio_h = (h / maxh);
			} else {
				ratio_w = (h / maxw);
				ratio_h = (w / maxh);
			}
			ratio = (ratio_w > ratio_h) ? ratio_w : ratio_h;
		}
		return ratio;
	}
	
	/**
	 * to get the ratio for center-crop
	 */
	public static int getClipOptSampleSize(InputStream is, int width, int height){
		// Picks the smaller of the two truncated ratios so neither decoded edge is pushed far
		// below the crop target, with a floor of 1. For example, 4000x3000 cropped to 500x500
		// gives 8 and 6, so 6; a target larger than the image gives 0, which is raised to 1.
		Options opts = new Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, opts);
		int w = opts.outWidth;
		int h = opts.outHeight;
		
		int ratio_w = w/width;
		int ratio_h = h/height;
		
		int ratio = Math.min(ratio_w, ratio_h);
		if(ratio<1)
			ratio=1;
		return ratio;
	}
	
	/**
	 * Like getClipOptSampleSize, but each ratio is rounded to the nearest integer instead of
	 * truncated. For example, 1000x700 against 640x480 gives round(1.5625)=2 and round(1.458)=1,
	 * so 1.
	 */
	public static int getBackgroundOptRatio(InputStream is, int maxw, int maxh){
		Options opts = new Options();
		opts.inJustDecodeBounds = true;

		BitmapFactory.decodeStream(is, null, opts);

		int w = opts.outWidth;
		int h = opts.outHeight;

		int ratio_w = (int) (Math.round((double) w/maxw));
		int ratio_h = (int) (Math.round((double) h/maxh));
		
		int ratio = Math.min(ratio_w, ratio_h);
		if(ratio<1)
			ratio=1;
		return ratio;
	}
	
	/**
	 * Returns an empty file at filePath, or null for a null path or an IOException. An existing
	 * file is deleted and recreated. For a new path, the directory is taken from the text before
	 * the last '/', and that step is skipped when the slash is the first or last character.
	 */
	public static File createNewFile(String filePath){
		if(filePath==null)
			return null;
			
		File destFile = new File(filePath);
		
		try{
			if(!destFile.exists()){
				int pos = filePath.lastIndexOf('/');
				if(pos>0&&pos<filePath.length()-1){
					String filedir = filePath.substring(0, pos);
					File destPath = new File(filedir);
					if(!destPath.exists()){
						destPath.mkdirs();
					}
				}
			}else{
				destFile.delete();
			}
			destFile.createNewFile();
		}catch(IOException e){
			destFile = null;
		}
		return destFile;
	}
	
	/**
	 * to compress png file
	 */
	private static String CompressPngFile(InputStream is, Options newOpts, String outFileUrl){
		// Forces ARGB_8888 on the caller's Options, which stays changed after the call. It then
		// decodes and writes a PNG, returning outFileUrl on success or null when decoding fails,
		// writing throws, or memory runs out. If createNewFile returned null, the FileOutputStream
		// constructor throws and the same null path applies.
		String filePath=outFileUrl;
		newOpts.inPreferredConfig = Config.ARGB_8888;
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, newOpts);
		
		if(bitmap==null)
			return null;
		
		File file=createNewFile(filePath);
		
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			
		}catch (Exception error){
			filePath=null;
		}catch(OutOfMemoryError e){
			filePath=null;
		}finally {
			try {
				if(os!=null)
					os.close();
			}catch (IOException e) {
			}
			// The decoded bitmap is only needed for the write, so it is recycled whether or not
			// the write succeeded.
			if(bitmap!=null&&!bitmap.isRecycled()){
				bitmap.recycle();
			}
			// On failure, the partially written output file is removed.
			if(filePath==null&&file!=null&&file.exists()){
				file.delete();
			}
		}
		return filePath;
	}
	
	/**
	 * Same decode as the other overload, then rotates by rotate degrees about the centre before
	 * writing. Only Exception is caught here, so an OutOfMemoryError from decoding or rotating
	 * propagates to the caller.
	 */
	private static String CompressPngFile(InputStream is, Options newOpts, String outFileUrl,int rotate){
		String filePath=outFileUrl;
		newOpts.inPreferredConfig = Config.ARGB_8888;
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, newOpts);
		
		if(bitmap==null)
			return null;
		
		File file=createNewFile(filePath);
		
		//rotate it
		final float w = bitmap.getWidth();
		final float h = bitmap.getHeight();
		
		Matrix matrix = new Matrix();
		matrix.setRotate(rotate,w/2,h/2);
		// createBitmap grows the output to the rotated bounds, so 90 or 270 degrees swaps the
		// stored width and height.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int)w, (int)h, matrix, true);
		
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			
		}catch (Exception error){
			filePath=null;
		}finally {
			try {
				if(os!=null)
					os.close();
			}catch (IOException e) {
			}
		}
		return filePath;
	}
	
	/**
	 * 压缩JPG
	 */
	private static String CompressJPGFile(InputStream is, Options newOpts, String outFileUrl, int quality){
		// Decodes with the caller's Options unchanged and writes JPEG with quality capped at 100.
		// It returns the path, or null when decoding fails or the write throws.
		String filePath=outFileUrl;
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, newOpts);
		
		if(bitmap==null)
			return null;
		
		File file=createNewFile(filePath);
		
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, Math.min(100, quality), os);
		}catch (Exception error){
			filePath=null;
		}finally {
			try {
				if(os!=null)
					os.close();
			}catch (IOException e) {
			}
		}
		return filePath;
	}
	
	/**
	 * compress image size
	 */
	public static void compressImagetoSize(Context context, String inFileUrl, String outFileUrl, int maxW, int maxH){
		// Downsamples inFileUrl with getSizeOpt and writes it as PNG to outFileUrl. Every
		// Exception is swallowed and nothing is returned, so the output file's presence is the
		// only sign of success.
		InputStream is = null;
		try{
			File file = new File(inFileUrl);
			Options newOpts = getSizeOpt(file, maxW, maxH);
	
			is = new FileInputStream(file);
			CompressPngFile(is, newOpts, outFileUrl);
			
		}catch (Exception e) {
		}finally{
			try{
				if(is!=null)
					is.close();
				}catch(IOException e){
				
				}
		}
	}
	
	public static void compressImagetoSize(Context context, String inFileUrl, String outFileUrl, int rotate, int maxW, int maxH){
		// Rotated variant: same downsampling, then CompressPngFile rotates by rotate degrees
		// before writing. Exceptions are swallowed here too.
		InputStream is = null;
		try{
			File file = new File(inFileUrl);
			Options newOpts = getSizeOpt(file, maxW, maxH);
	
			is = new FileInputStream(file);
			CompressPngFile(is, newOpts, outFileUrl,rotate);
			
		}catch (Exception e) {
		}finally{
			try{
				if(is!=null)
					is.close();
				}catch(IOException e){
				
				}
			}
	}
	
	public static String compressImageJpg(String inFileUrl, String outFileUrl, int maxW, int maxH, int quality){
		// Returns the written JPEG path or null. Because Error is caught as well, an
		// OutOfMemoryError during decoding also ends in null rather than propagating.
		InputStream is = null;
		String filePath = null;
		try{
			File file = new File(inFileUrl);
			Options newOpts = getSizeOpt(file, maxW, maxH);

			is = new FileInputStream(file);
			filePath = CompressJPGFile(is, newOpts, outFileUrl, Math.min(100,quality));
		}catch (Exception e) {
			
		}
		catch(Error e)
		{
			
		}finally{
			try{
				if(is!=null)
					is.close();
			}catch(IOException e){
			
			}
		}
		
		return filePath;
	}
	
	/**
	 * 旋转并画框
	 */
	public static Bitmap rotateAndFrame(Bitmap bitmap, float rotate){
	    // Sizes a canvas to the rotated bounding box, w|cos|+h|sin| by w|sin|+h|cos|, then draws
	    // the bitmap centred and rotated about the canvas centre, leaving the corners transparent.
	    // For example, 200x100 at 30 degrees gives 173.2+50=223 by 100+86.6=186.
	    double r = Math.toRadians(rotate); 
	    int w = bitmap.getWidth();
	    int h = bitmap.getHeight();
	    double cos = Math.abs(Math.cos(r)); 
	    double sin = Math.abs(Math.sin(r)); 
	    int width = (int) (w * cos + h * sin); 
	    int height = (int) (w * sin + h * cos); 
	    float x = (width - w) / 2.0f; 
	    float y = (height - h) / 2.0f; 
	    Bitmap decored = Bitmap.createBitmap(width, height, Config.ARGB_8888); 
	    Canvas canvas = new Canvas(decored); 
	    canvas.rotate(rotate, width / 2.0f, height / 2.0f); 
	    canvas.drawBitmap(bitmap, x, y, null); 
	    return decored; 
	}
	
	/**
	 * Decodes the whole file, scales each axis independently to exactly width by height (the
	 * aspect ratio is not kept), and writes PNG; quality has no effect on PNG output. For example,
	 * 800x600 to 400x400 scales by 0.5 and 0.667. A file that will not decode returns silently.
	 */
	public static void transImage(String fromFile,String toFile,int width,int height,int quality){
		FileOutputStream out=null;
	    try{
	    	Bitmap bitmap=BitmapFactory.decodeFile(fromFile);
	    	if(bitmap==null){
	    		return;
	    	}
	        int bitmapWidth=bitmap.getWidth();
	        int bitmapHeight=bitmap.getHeight();
	        // 缩放图片的尺寸
	        float scaleWidth=(float)width/bitmapWidth;
	        float scaleHeight=(float)height/bitmapHeight;
	        Matrix matrix = new Matrix();
	        matrix.postScale(scaleWidth,scaleHeight);
	        // 产生缩放后的Bitmap对象
	        Bitmap resizeBitmap=Bitmap.createBitmap(bitmap,0,0,bitmapWidth,bitmapHeight,matrix,false);
	        File myCaptureFile=new File(toFile);
	        out =new FileOutputStream(myCaptureFile);
	        if(resizeBitmap.compress(Bitmap.CompressFormat.PNG,quality,out)){
	            out.flush();
	            out.close();
	        }
	    }catch(Exception e){
		    e.printStackTrace();
	    }finally{
	    	if(out!=null){
	    		try {
	    			out.close();
	    		} catch (IOException e) {
	    		}
	    	}
	    }
	}
	
	public static void transferFile(String srcFile, String desFile){
		// Recreates desFile empty through createNewFile, then copies bytes in 2048-byte chunks
		// until read reports end of stream. If createNewFile returns null, opening the output
		// throws and the catch finds nothing to delete.
		InputStream in = null;
		OutputStream out = null;
		File df = null;
		try{
			File f = new File(srcFile);
			df = createNewFile(desFile);
			
			in = new FileInputStream(f);
			out = new FileOutputStream(df);
			
			byte[] b = new byte[2048];
			int n;
			while ((n = in.read(b)) >= 0) {
				out.write(b, 0, n);
			}
			
		}catch (Exception e) {
			// A failed copy leaves no partial file behind.
			if(df!=null&&df.exists()){
				df.delete();
			}
		}finally{
			try{
				if(in!=null)
					in.close();
			}catch(IOException e){
			}
			try{
				if(out!=null)
					out.close();
			}catch(IOException e){
			}
		}
		
	}

	/**
	 * Returns null for null input or edgeLength of 0 or less. When either side is already no
	 * longer than edgeLength, the same bitmap is returned unchanged. Otherwise it scales so the
	 * shorter side equals edgeLength and crops the centred square. For example, 800x600 with edge
	 * 300 gives longerEdge 300*800/600=400, scaled to 400x300, and cropped from (50, 0).
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
		if (null == bitmap || edgeLength <= 0) {
			return null;
		}
		Bitmap result = bitmap;
		int widthOrg = bitmap.getWidth();
		int heightOrg = bitmap.getHeight();
		if (widthOrg > edgeLength && heightOrg > edgeLength) {
			// 压缩到一个最小长度是edgeLength的bitmap
			int longerEdge = (int) (edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg));
			int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
			int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
			Bitmap scaledBitmap;
			try {
				scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
			} catch (Exception e) {
				return null;
			}

			int xTopLeft = (scaledWidth - edgeLength) / 2;
			int yTopLeft = (scaledHeight - edgeLength) / 2;

			try {
				result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
				scaledBitmap.recycle();
			} catch (Exception e) {
				result = null;
			}
		}
		return result;
	}

	/**
	 * Identifies the format from the first bytes and reads the dimensions at fixed header offsets,
	 * returning width*height. It returns -1 for a null stream, an unknown signature or any
	 * exception, and consumes the stream. GIF skips 3 version bytes to reach 16-bit little-endian
	 * sizes at offset 6; BMP skips to offset 18 for 32-bit little-endian sizes; PNG skips to the
	 * IHDR width at offset 16, read big-endian.
	 */
	public static long getImagePixes(InputStream is){
		long imagePixel = -1;
		if(is==null)
			return imagePixel;
		
		try {
			int b=is.read();
			if(b==0xff){	//jpg
				b=is.read();
				if(b==0xd8){
					imagePixel=getJpgPixes(is);
				}
			}else if(b=='G'){//gif
				b=is.read();
				if(b=='I'){
					b=is.read();
					if(b=='F'){
						is.skip(3);
						int width=is.read()|(is.read()<<8);
						int height=is.read()|(is.read()<<8);
						imagePixel=width*height;
					}
				}
			}else if(b=='B'){//bmp
				b=is.read();
				if(b=='M'){
					is.skip(16);
					long width=is.read()|(is.read()<<8)|(is.read()<<16)|(is.read()<<24);
					long height=is.read()|(is.read()<<8)|(is.read()<<16)|(is.read()<<24);
					imagePixel=width*height;
				}
			}else if(b==0x89){//png
				b=is.read();
				if(b=='P'){
					b=is.read();
					if(b=='N'){
						is.skip(13);
						long width=(is.read()<<24)|(is.read()<<16)|(is.read()<<8)|(is.read());
						long height=(is.read()<<24)|(is.read()<<16)|(is.read()<<8)|(is.read());
						imagePixel=width*height;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return imagePixel;
	}
	
	/**
	 * Scans forward byte by byte for 0xFF, so entropy-coded data is passed over. On SOF0 to SOF3
	 * it skips the 2-byte length and 1-byte precision and reads big-endian height, then width. It
	 * returns -1 if the stream ends before such a marker is found.
	 */
	private static long getJpgPixes(InputStream is){
		long pixels=-1;
		
	    try{
	    	for(;;){
	    		int b=is.read();
		    	if(b==-1){
		    		break;
		    	}
		    	
		    	if(b==0xff){
		    		b=is.read();
		    		if(b>=0xc0&&b<=0xc3){
		    			is.skip(3);
		    			int height=(is.read()<<8)|(is.read());
			    		int width=(is.read()<<8)|(is.read());
			    		pixels=width*height;
			    		break;
		    		}else{
		    			// stuffed byte, EOI and SOI markers carry no length field
		    			if(b==0||b==0xd9||b==0xd8){
			    			continue;
			    		}
			    		
			    		// The segment length counts its own two bytes, which have already been
			    		// read, hence len-2.
			    		int len=(is.read()<<8)|(is.read());
			    		is.skip(len-2);
		    		}
		    	}
	    	}
	    	
	    }catch(Exception e){
	    	e.printStackTrace();
    	}
		return pixels;
	}
	
	
	public static Rect calculateThumbBounds(Drawable d, int threshhold, int maxImageSize, float density){
	    // Returns an empty Rect for invalid arguments, including maxImageSize not above
	    // threshhold. A longer edge below threshhold scales up to threshhold*density; one up to
	    // maxImageSize keeps its native size times density; a larger one scales down to
	    // maxImageSize*density. For example, with density 2, threshold 100 and max 300: 50x40
	    // becomes 200x160, 200x100 becomes 400x200, and 600x300 becomes 600x300.
	    Rect ret = new Rect();
	    if (d == null || maxImageSize <= 0 || threshhold <= 0 || maxImageSize <= threshhold || density <= 0)
	        return ret;
	
	    int w = d.getIntrinsicWidth();
	    int h = d.getIntrinsicHeight();
	    int longerEdge = (w>h)?w:h;
	    if (longerEdge < threshhold){
	   		scaleThumbTo(ret, w, h, (int) (threshhold*density));
	    }else if (longerEdge >= threshhold && longerEdge < maxImageSize){
	        ret.set(0, 0, (int) (w * density),(int) (h * density));
	    }else{
	   		scaleThumbTo(ret, w, h, (int) (maxImageSize*density));
	    }
	    return ret;
	}
	
	public static Rect calculateBigImageBounds(Drawable d, int maxSize, float density){
	    // Returns a Rect scaled up so the longer edge equals maxSize*density, but only when both
	    // intrinsic sizes are known (not -1) and the longer edge is smaller than that bound. It
	    // returns null otherwise.
	    Rect ret = null;
	    if (d != null && maxSize > 0 && density>0){
	    	int calcMaxsize = (int)(maxSize * density);
	        int w = d.getIntrinsicWidth();
	        int h = d.getIntrinsicHeight();
	        
	        if (w != -1 && h != -1){
	        	int longerEdge = (w>h)?w:h;
	        	
	        	if(longerEdge<calcMaxsize){
		            ret = new Rect();
		            scaleThumbTo(ret, w, h, calcMaxsize);
	        	}
	        }
	    }
	    return ret;
	}
	public static Rect calculateBigImageBounds(Rect temp, int maxSize, float density){
	    // Same as the Drawable overload, using the Rect's width and height, which are not checked
	    // for -1.
	    Rect ret = null;
	    if (temp != null && maxSize > 0 && density>0){
	    	int calcMaxsize = (int)(maxSize * density);
	        int w = temp.width();
	        int h = temp.height();
	        int longerEdge = (w>h)?w:h;
	        if(longerEdge<calcMaxsize){
	            ret = new Rect();
	            scaleThumbTo(ret, w, h, calcMaxsize);
	        }
	    }
	    return ret;
	}
	public static int scaleFromDensity(int size, int sdensity, int tdensity) {
	    // A zero sdensity returns size unchanged, which also avoids dividing by zero. For example,
	    // 100 from 160 to 240 gives (24000+80)/160=150, and 100 from 240 to 160 gives
	    // (16000+120)/240=67.
	    if (sdensity == 0 || sdensity == tdensity) {
	        return size;
	    }
	    // Scale by tdensity / sdensity, rounding to nearest.
	    return ( (size * tdensity) + (sdensity>>1)) / sdensity;
	}
	
	/**
	 * Sets rect at the origin with the longer edge equal to bound and the other edge scaled in
	 * proportion and truncated. Square input uses the height branch and gives bound by bound. For
	 * example, 300x120 with bound 600 gives r=2, so 600x240.
	 */
	private static void scaleThumbTo(Rect rect, int w, int h, int bound){
		if(w>h){
			float r=(float)bound/w;
			rect.set(0, 0, bound,(int)(h*r));
		}else{
			float r=(float)bound/h;
			rect.set(0, 0,(int)(w*r) ,bound);
		}
	}
}
