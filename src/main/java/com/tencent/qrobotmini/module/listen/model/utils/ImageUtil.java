/*
 * Static bitmap helpers built on Android's BitmapFactory, Canvas and Matrix: saving bitmaps as PNG
 * or JPEG, reading a rotation angle from EXIF or MediaStore, greying, rounding corners, rotating,
 * square cropping and sizing thumbnail bounds. In the file-compression path, compressImagetoSize
 * or compressImageJpg calls getSizeOpt, which uses getOptRatio and bounds-only decodes to choose
 * an inSampleSize. The caller then reopens the file and hands the stream to a private
 * CompressPngFile or CompressJPGFile, which decodes it, writes through createNewFile and returns
 * the output path or null. A bounds-only decode consumes its stream, so every pass in that path
 * opens a fresh FileInputStream. getImagePixes reads header bytes directly to get a pixel count
 * without decoding pixels.
 */
package com.tencent.qrobotmini.module.listen.model.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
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

import com.tencent.isux.tonytony.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtil
{
	private static String TAG = "ImageUtil";

    /**
     * Creates any missing parent directories and the file, then writes the bitmap as PNG; PNG is
     * lossless, so the quality of 100 has no effect. The stream is closed in finally even if
     * compress throws, and an IOException from creating or writing reaches the caller.
     */
    public static void saveBitmapToFile(Bitmap bitmap, File file) throws IOException
    {
        String parentPath = file.getParent();
        File parentFile = new File(parentPath);
        if (!parentFile.exists() || !parentFile.isDirectory()) {
            parentFile.mkdirs();
        }
        if (!file.exists() || !file.isFile()) {
            file.createNewFile();
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            bitmap.compress(CompressFormat.PNG, 100, fOut);
            fOut.flush();
        } finally {
            if (fOut != null) {
            	fOut.close();
            }
        }
    }


	/**
	 * Same steps as saveBitmapToFile but encodes JPEG at quality 100, so the output is still lossy
	 * and any alpha channel is dropped.
	 */
	public static void saveBitmapFileAsJPEG(Bitmap bitmap, File file) throws IOException
	{
		String parentPath = file.getParent();
		File parentFile = new File(parentPath);
		if (!parentFile.exists() || !parentFile.isDirectory()) {
			parentFile.mkdirs();
		}
		if (!file.exists() || !file.isFile()) {
			file.createNewFile();
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file);
			bitmap.compress(CompressFormat.JPEG, 100, fOut);
			fOut.flush();
		} finally {
			if (fOut != null) {
				fOut.close();
			}
		}
	}

	/**
	 * Maps the EXIF orientation tag to 0, 90, 180 or 270; any other value, including the mirrored
	 * orientations and a missing tag, gives 0. An unreadable file is logged and also gives 0.
	 */
	public static int readPictureDegree(String path) {

		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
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
			Log.w(TAG, e.getMessage());
		}

		return degree;
	}

	/**
	 * Reads the orientation column that MediaStore stores for the image row; if the query returns
	 * no cursor or no row, the result is 0. The cursor is closed on both paths.
	 */
	public static int readPictureDegree(Activity context, Uri imageUri) {
		String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
		Cursor cursor = context.getContentResolver().query(imageUri, projection, null, null, null);
		int orientation = 0;
		if (cursor != null && cursor.moveToFirst()) {
			orientation = cursor.getInt(cursor.getColumnIndex(projection[0]));
			Log.d(TAG, "orientation: " + orientation);
		} else {
			Log.d(TAG, "orientation fail");
		}
		if (cursor != null) {
			cursor.close();
		}
		return orientation;
	}

	/**
	 * Returns null for null input. createBitmap sizes the result to the bounds of the rotated
	 * image, so 90 or 270 swaps width and height; the input bitmap is left as it is.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degress) {
		if (bitmap != null) {
			Matrix m = new Matrix();
			m.postRotate(degress);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		}

		return bitmap;
	}


	/**
	 * Draws the source onto a new ARGB_4444 bitmap of the same size through a color filter with
	 * saturation 0, so the copy is grey and keeps alpha, but at 4 bits per channel.
	 */
	public static final Bitmap grey(Bitmap bitmap) {
		int width, height;
		height = bitmap.getHeight();
		width = bitmap.getWidth();

		Bitmap faceIconGreyBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_4444);

		if (faceIconGreyBitmap != null) {
			Canvas canvas = new Canvas(faceIconGreyBitmap);
			Paint paint = new Paint();
			ColorMatrix colorMatrix = new ColorMatrix();
			colorMatrix.setSaturation(0);
			ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);
			paint.setColorFilter(colorMatrixFilter);
			canvas.drawBitmap(bitmap, 0, 0, paint);
		}
		else{
			faceIconGreyBitmap = bitmap;
		}

		return faceIconGreyBitmap;
	}


	/**
	 * Returns null for null input or when allocating the output runs out of memory; otherwise
	 * returns an ARGB_8888 copy with transparent rounded corners of radius corner.
	 */
	public static final Bitmap round(Bitmap src, float corner) {
		if (src == null) {
			return null;
		}

		Bitmap output = null;
		try {
			output = Bitmap.createBitmap(src.getWidth(),
					src.getHeight(), Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) { ;
		}

		if (output != null) {
			Canvas canvas = new Canvas(output);

			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
			final RectF rectF = new RectF(rect);
			final float roundPx = corner;

			paint.setAntiAlias(true);
			// The rounded rectangle is drawn first as a mask; under SRC_IN the next draw keeps
			// source pixels only where this mask has alpha, so the order of the two draws matters.
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(src, rect, rect, paint);
		}
		return output;
	}

	/**
	 * Builds the same rounded mask in a temporary bitmap the size of src, using bgColor as the
	 * mask paint, then draws the result onto outCanvas with its top-left corner at (x, y). Null
	 * src or outCanvas draws nothing.
	 */
	public static final void roundInCanvas(Bitmap src,  Canvas outCanvas,
			int x, int y, float corner, int bgColor) {
		if (src == null || outCanvas == null) {
			return;
		}

		int iWidth = src.getWidth();
		int iHeight = src.getHeight();
		Rect dest = new Rect(x, y, iWidth + x, iHeight + y);

		Rect rect = new Rect(0, 0, iWidth, iHeight);
		RectF rectF = new RectF(rect);
		float roundPx = corner;

		Paint paint = new Paint();

		paint.setAntiAlias(true);
		paint.setColor(bgColor);

		Bitmap bitmap = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, rect, rect, paint);

		// The source rect and dest rect have the same size, so the image is only offset, never
		// scaled.
		outCanvas.drawBitmap(bitmap, rect, dest, null);
	}

	/**
	 * 获取图片流的信息：长宽
	 *
	 * @param is 文件流
	 */
	public static BitmapFactory.Options getImageOptions(InputStream is) {
		// inJustDecodeBounds fills outWidth and outHeight without allocating pixels, and they are
		// -1 if decoding fails. The stream is read past its header, so a fresh stream is needed to
		// decode pixels.
		BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, opts);
        return opts;
	}

	/* 计算size
	 *
	 */
	public static BitmapFactory.Options getSizeOpt(File file, int bigW, int bigH) throws IOException {
		// Opens the file once for getOptRatio and again for each bounds decode, because a decode
		// consumes its stream. Only the width is checked against bigW. The options are returned
		// with inJustDecodeBounds cleared, ready for a real decode.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
        InputStream is = new FileInputStream(file);
		double ratio = getOptRatio(is, bigW, bigH);//计算压缩率
		is.close();
        // The cast truncates, so a ratio of 0.9 would become 0; here ratio is at least 1.0.
        newOpts.inSampleSize = (int) ratio;//采样率
		newOpts.inJustDecodeBounds = true;
		InputStream is1 = new FileInputStream(file);
        BitmapFactory.decodeStream(is1, null, newOpts);
        is1.close();
		int loopcnt = 0;
		// Raises inSampleSize one step at a time while the bounds decode still reports a width
		// above bigW. The loopcnt check stops it after at most five increments, so a very large
		// image can still come back wider than bigW.
		while(newOpts.outWidth > bigW)
		{
			newOpts.inSampleSize++;
			InputStream is2 = new FileInputStream(file);
			BitmapFactory.decodeStream(is2, null, newOpts);
			is2.close();
			if(loopcnt > 3) break;
			else loopcnt++;
		}

		newOpts.inJustDecodeBounds = false;

		return newOpts;
	}

	/**
	 * Returns 1.0 if neither side exceeds its limit, and also when decoding fails, since outWidth
	 * and outHeight are then -1. The divisions are between ints, so each ratio is truncated before
	 * it becomes a double: 1000x700 with limits 800x600 gives 1 and 1, so 1.0. A zero limit throws
	 * ArithmeticException once the source exceeds it.
	 */
	public static double getOptRatio(InputStream is, int maxWidth, int maxHeight)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, opts);
        // 得到大图的宽高
        int srcWidth = opts.outWidth;
        int srcHeight = opts.outHeight;
        double ratio_w, ratio_h;
        double ratio = 1.0;
        if(srcWidth > maxWidth || srcHeight > maxHeight)
	    {
            // For a wider image, width is measured against maxWidth. Otherwise the longer side,
            // the height, is measured against maxWidth and the width against maxHeight. For
            // example, 3000x4000 with 800x600 gives 4000/800=5 and 3000/600=5, so 5.0.
            if(srcWidth > srcHeight) {
            	ratio_w = srcWidth / maxWidth;
            	ratio_h = srcHeight / maxHeight;
            }
            else
            {
                ratio_w = srcHeight / maxWidth;
                ratio_h = srcWidth / maxHeight;
            }

            if(ratio_w > ratio_h)//决定压缩率
            {
				ratio = ratio_w;
			} else {
				ratio = ratio_h;
			}
         }
         return ratio;

	}


	/**
	 * Takes the smaller of the two truncated ratios, so sampling leaves both sides at least the
	 * minimum. For example, 4000x3000 with 1000x1000 gives min(4, 3)=3, which decodes to about
	 * 1333x1000. The result is clamped to at least 1.
	 */
	public static int getClipOptSampleSize(InputStream is, int minWidth, int minHeight)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, opts);
		// 得到大图的宽高
		int srcWidth = opts.outWidth;
		int srcHeight = opts.outHeight;

		int ratio_w = srcWidth/minWidth;
		int ratio_h = srcHeight/minHeight;
		int ratio = Math.min(ratio_w, ratio_h);
		if(ratio < 1)
			ratio = 1;

		return ratio;
	}

	/**
	 * Like getClipOptSampleSize but rounds each ratio to the nearest integer, so 1500/1000 becomes
	 * 2 rather than 1; the smaller ratio is used and clamped to at least 1.
	 */
	public static int getBackgroundOptRatio(InputStream is, int maxWidth, int maxHeight)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, opts);
		// 得到大图的宽高
		int srcWidth = opts.outWidth;
		int srcHeight = opts.outHeight;

        int ratio_w = (int) Math.round(srcWidth / (double) maxWidth);
        int ratio_h = (int) Math.round(srcHeight / (double) maxHeight);
        int ratio = Math.min(ratio_w, ratio_h);
        if(ratio < 1)
        	ratio = 1;

        return ratio;

	}

	/**
	 * Always starts from an empty file: an existing file is deleted and created again. Returns
	 * null for a null name or when createNewFile throws IOException.
	 */
	public static File createNewFile(String fname)
	{
		if(fname == null) return null;

		File fhandle = new File(fname);
		boolean ret = true;
		try
		{
			if(!fhandle.exists()){
				// Parent directories are created only when the name has a slash that is neither
				// the first nor the last character, so "/x" and "dir/" create none.
				final int slashpos = fname.lastIndexOf('/');
				if(slashpos > 0 && slashpos < fname.length() - 1)
				{
					final String destDirStr= fname.substring(0, slashpos);
					final File destDir = new File(destDirStr);
					if(!destDir.exists())
					{
						destDir.mkdirs();
					}
				}
			} else {
				fhandle.delete();
			}
			fhandle.createNewFile();
		}catch(final IOException e)
		{
			ret = false;
		}

		if(!ret) return null;

		return fhandle;
	}

	/**
	 * Decodes with the given sample options as ARGB_8888 and writes PNG to output. Returns output
	 * on success, or null when decoding or writing fails; exceptions and OutOfMemoryError are
	 * swallowed.
	 */
	private static String CompressPngFile(InputStream is, Options newOpts, String output)
	{
        String ret = null;

        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		final Bitmap destBm = BitmapFactory.decodeStream(is, null, newOpts);
		if(destBm != null)
		{
			final File destFile = createNewFile(output);
			FileOutputStream os = null;
			try {
				os = new FileOutputStream(destFile);
		    	destBm.compress(CompressFormat.PNG, 100, os);
		    	ret = output;
			} catch (final Exception e) {
			}
			catch (final OutOfMemoryError e) {
			}finally {
				try {
					if (os != null) {
						os.close();
					}
				} catch (final IOException ex) {
				}
				// The decoded bitmap exists only for this write, so it is recycled here whatever
				// the outcome.
				if(destBm != null && !destBm.isRecycled())
				{
					destBm.recycle();
				}
				// On failure, a partly written output file is removed so that no truncated image
				// is left behind.
				if((ret == null) && destFile != null){
					if(destFile.exists()){
						destFile.delete();
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Same decode and PNG write as the other overload, but first rotates the decoded bitmap by
	 * rotate degrees.
	 */
	private static String CompressPngFile(InputStream is, Options newOpts, String output, int rotate)
	{
        String ret = null;

        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap destBm = BitmapFactory.decodeStream(is, null, newOpts);

		if(destBm != null)
		{
			final File destFile = createNewFile(output);

			final float srcWidth = destBm.getWidth();
			final float srcHeight = destBm.getHeight();
			final Matrix m = new Matrix();
			// Rotation is about the bitmap's center; createBitmap with this matrix then sizes the
			// result to the rotated bounds.
			m.setRotate(rotate, srcWidth / 2, srcHeight / 2);
			destBm = Bitmap.createBitmap(destBm, 0, 0, (int) srcWidth, (int) srcHeight, m, true);

			FileOutputStream os = null;
			try {
				os = new FileOutputStream(destFile);
		    	destBm.compress(CompressFormat.PNG, 100, os);
                ret = output;
			} catch (final Exception e) {
			}finally {
				try {
					if (os != null) {
						os.close();
					}
				} catch (final IOException ex) {
				}
			}
		}
		return ret;
	}
	/**
	 * Decodes with the caller's options and writes JPEG at a quality capped at 100; returns
	 * output, or null if decoding or writing fails.
	 */
	private static String CompressJPGFile(InputStream is, Options newOpts, String output, int quality)
	{
		String ret = null;

		final Bitmap destBm = BitmapFactory.decodeStream(is, null, newOpts);

		if(destBm != null)
		{
			final File destFile = createNewFile(output);

			FileOutputStream os = null;
			try {
				os = new FileOutputStream(destFile);
				destBm.compress(CompressFormat.JPEG, Math.min(100, quality), os);
				ret = output;
			} catch (final Exception e) {
			}finally {
				try {
					if (os != null) {
						os.close();
					}
				} catch (final IOException ex) {
				}
			}
		}
		return ret;
	}


	/**
	 * Downsamples the image at imgurl to roughly desWidth and writes a PNG to outurl. Every
	 * exception is swallowed, and success can only be seen by checking outurl.
	 */
	public static void compressImagetoSize(Context ctx, String imgurl, String outurl, int desWidth, int desHeight)
	{
		InputStream is = null;
		try
		{
			final File f = new File(imgurl);
			// getSizeOpt has already consumed its own streams, so a new stream is opened for the
			// real decode below.
			final Options newOpts = getSizeOpt(f, desWidth, desHeight);
			is = new FileInputStream(f);
			CompressPngFile(is, newOpts, outurl);
		}
		catch(final Exception e)
		{
		}
		finally
		{
			try {
				if (is != null) {
					is.close();
				}
			} catch (final IOException ex) {
			}
		}
	}

	/**
	 * Same as the other overload but passes rotate on to the rotating CompressPngFile.
	 */
	public static void compressImagetoSize(Context ctx, String imgurl, String outurl, int rotate, int desWidth, int desHeight)
	{
		InputStream is = null;
		try
		{
			final File f = new File(imgurl);
			final Options newOpts = getSizeOpt(f, desWidth, desHeight);
			is = new FileInputStream(f);
			CompressPngFile(is, newOpts, outurl, rotate);
		}
		catch(final Exception e)
		{
		}
		finally
		{
			try {
				if (is != null) {
					is.close();
				}
			} catch (final IOException ex) {
			}
		}
	}

	/**
	 * Returns outurl when the JPEG was written and null otherwise. Both Exception and Error, such
	 * as OutOfMemoryError, are caught so that a failure only yields null.
	 */
	public static String compressImageJpg(String imgurl, String outurl, int desWidth, int desHeight, int quality){
		String result = null;
		InputStream is = null;
		try
		{
			final File f = new File(imgurl);
			final Options newOpts = getSizeOpt(f, desWidth, desHeight);
			is = new FileInputStream(f);

			result = CompressJPGFile(is, newOpts, outurl, Math.min(100, quality));
		}
		catch(final Exception e)
		{
		}
		catch(final Error e)
		{
		}
		finally
		{
			try {
				if (is != null) {
					is.close();
				}
			} catch (final IOException ex) {
			}
		}
		return result;
	}

	/**
	 * 将位图按角度旋转，并扩大画布以容纳旋转后的图像
	 *
	 * @param bitmap
	 *            原图
	 * @param angle
	 *            旋转角度
	 *
	 */
	public static Bitmap rotateAndFrame(Bitmap bitmap, float angle) {

		// Sizes the new canvas to the bounding box of the rotated image. For 100x50 at 90 degrees,
		// width=50 and height=100. The image is drawn at (-25, 25), so its center matches the
		// canvas center (25, 50), and the canvas rotation about that point makes it fit.
		double radAngle = Math.toRadians(angle);
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		double cosAngle = Math.abs(Math.cos(radAngle));
		double sinAngle = Math.abs(Math.sin(radAngle));

		int width = (int) (bitmapHeight * sinAngle + bitmapWidth * cosAngle);
		int height = (int) (bitmapWidth * sinAngle + bitmapHeight * cosAngle);
		float x = (width - bitmapWidth) / 2.0f;
		float y = (height - bitmapHeight) / 2.0f;

		Bitmap decored = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(decored);

		// The canvas is rotated before drawing, so the drawBitmap that follows is transformed by
		// it.
		canvas.rotate(angle, width / 2.0f, height / 2.0f);
		canvas.drawBitmap(bitmap, x, y, null);
		return decored;
	}

	/**
	 * Scales the decoded image to exactly width x height, with x and y scaled separately, so the
	 * aspect ratio is not kept. The result is written as PNG, which ignores quality. A file that
	 * cannot be decoded leaves toFile untouched.
	 */
	public static void transImage(String fromFile, String toFile, int width,
			int height, int quality) {

		FileOutputStream out = null;
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(fromFile);
			if (bitmap == null) {
				return;
			}
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();
			// 设置想要的大小
			int newWidth = width;
			int newHeight = height;
			// 计算缩放比例
			float scaleWidth = ((float) newWidth) / bitmapWidth;
			float scaleHeight = ((float) newHeight) / bitmapHeight;
			// 取得想要缩放的matrix参数
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			// 得到新的图片
			Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
					bitmapHeight, matrix, false);
			File myCaptureFile = new File(toFile);

			out = new FileOutputStream(myCaptureFile);

			if (resizeBitmap.compress(CompressFormat.PNG, quality, out)) {
				out.flush();
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}

	}

	/**
	 * Copies srcPath to desPath byte for byte after createNewFile has emptied or created the
	 * destination. Any failure is swallowed, and can leave a partial copy.
	 */
	public static void transferFile(final String srcPath, final String desPath){
		InputStream in = null;
		OutputStream out = null;
		try {
			final File f = new File(srcPath);
			final File df = createNewFile(desPath);
			in = new FileInputStream(f);
			out = new FileOutputStream(df);
			final byte[] b = new byte[2048];
			int n;
			// read returns -1 only at end of stream, which ends the loop; each chunk holds up to
			// 2048 bytes.
			while((n=in.read(b)) >= 0){
				out.write(b, 0, n);
			}
		}
		catch(final Exception e){
			//ignore
		}
		finally{
			try {
				if (in != null) {
					in.close();
				}
			} catch (final IOException ex) {
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (final IOException ex) {
			}
		}
	}

	/**
	 * Returns null for null input, zero or negative edgeLength, or a failed scale or crop. If
	 * either side is at most edgeLength, the input itself comes back unscaled.
	 */
	public static Bitmap centerSquareScaleBitmap(final Bitmap bitmap, final int edgeLength)
	{
		if(bitmap == null || edgeLength <= 0)
		{
			return null;
		}

		// images not larger than edgeLength on both sides are returned unchanged
		Bitmap result = bitmap;

		int heightOrg;
		final int widthOrg = bitmap.getWidth();
		heightOrg = bitmap.getHeight();

		if (widthOrg > edgeLength && heightOrg > edgeLength)
		{
			// Scales the shorter side to edgeLength, then crops the centered square. For 400x300
			// with edgeLength 100, longerEdge=133, so the image is scaled to 133x100 and cut at
			// x=16, y=0.
			final int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);
			final int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
			final int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
			final Bitmap scaledBitmap;
			try
			{
				scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
			}
			catch (final Exception e)
			{
				return null;
			}
			final int xTopLeft = (scaledWidth - edgeLength)/2;
			final int yTopLeft = (scaledHeight - edgeLength)/2;
			try
			{
				result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
				scaledBitmap.recycle();
			}
			catch (final Exception e)
			{
				result = null;
			}
		}

		return result;
	}

	/**
	 * Returns width*height read from the header, or -1 when the stream is null, the leading bytes
	 * match no branch, or reading fails. The stream is consumed as it is read.
	 */
	public static long getImagePixes(final InputStream is)
	{
		long pixes = -1;
		if(is == null) {return pixes;}

		try {
			final int b0 = is.read();
			if(b0 == 0xFF)
			{
				//maybe jpg
				final int b1 = is.read();
				// Once FF D8 is matched, the rest of the stream is passed to getJpgPixes to scan
				// for a size marker.
				if(b1 == 0xD8)
				{
					pixes = getJpgPixes(is);
				}
			}
			else if(b0 == 0x47)
			{
				final int b1 = is.read();
				if(b1 == 0x49)
				{
					final int b2 = is.read();
					if(b2 == 0x46)
					{
						// This branch skips 3 bytes and reads the width and height as
						// little-endian 16-bit values.
						is.skip(3);
						final int width = is.read() | (is.read() << 8);
						final int height = is.read() | (is.read() << 8);
						pixes = width*height;
					}
				}
			}
			else if(b0 == 0x42)
			{
				final int b1 = is.read();
				if(b1 == 0x4D)
				{
					// This branch skips 16 bytes and reads the width and height as little-endian
					// 32-bit values.
					is.skip(16);
					final long width = is.read() | (is.read() << 8) | (is.read() << 16) | (is.read() << 24);
					final long height = is.read() | (is.read() << 8) | (is.read() << 16) | (is.read() << 24);
					pixes = width*height;
				}
			}
			else if(b0 == 0x89)
			{
				final int b1 = is.read();
				if(b1 == 0x50){
					final int b2 =  is.read();
					if(b2 == 0x4E)
					{
						// This branch skips 13 bytes and reads the width and height as big-endian
						// 32-bit values.
						is.skip(13);
						final long width = (is.read() << 24) | (is.read() << 16) | (is.read() << 8) | is.read();
						final long height = (is.read() << 24) | (is.read() << 16) | (is.read() << 8) | is.read();
						pixes = width*height;
					}
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return pixes;
	}

	/**
	 * Scans byte by byte for an 0xFF marker and skips each marker segment by its length. It
	 * returns -1 if the stream ends before a marker in 0xC0..0xC3 is found.
	 */
	private static long getJpgPixes(final InputStream is){

		long pixes = -1;
		try {
	        while(true){
                final int b = is.read();
                if(b == -1) {break;}
                if(b != 0xFF) {continue;}

	            final int nextbyte = is.read();
	            // For these markers, 3 bytes are skipped, then a big-endian height and then a
	            // big-endian width are read.
	            if(nextbyte >= 0xC0 && nextbyte <= 0xC3){
                    is.skip(3);

	                final int height = ((is.read() << 8) | is.read());
	                final int width = ((is.read() << 8) | is.read());

	                pixes = width*height;
	                break;
	            }
                // markers without a length field
                if(nextbyte == 0 || nextbyte == 0xD9 || nextbyte == 0xD8) {continue;}

	            //other marker
                final int length = (is.read() << 8) | is.read();
                // The length just read is treated as covering its own two bytes, so only length-2
                // more bytes are skipped.
                is.skip(length - 2);
	        }
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return pixes;
	}
	/**
	 * Returns an empty Rect unless the drawable is present and 0 < smallSideRef < largeSideRef
	 * with density > 0. A longer side under smallSideRef is scaled up to smallSideRef*density, and
	 * one at or above largeSideRef is scaled to largeSideRef*density; anything between keeps its
	 * size times density. For example, 80x50 with refs 100/200 and density 2 gives a 200x125 rect.
	 */
	public static Rect calculateThumbBounds(Drawable d, int smallSideRef, int largeSideRef, float density){
		Rect rect = new Rect();
		if(d != null && largeSideRef > 0 && smallSideRef > 0 && largeSideRef > smallSideRef && density > 0){
			int w = d.getIntrinsicWidth();
			int h = d.getIntrinsicHeight();
			int side = (w > h?w:h);
			if(side < smallSideRef){
				scaleThumbTo(rect, w, h, (int)(smallSideRef*density));
			}
			else if(side >= smallSideRef && side < largeSideRef){
				rect.set(0, 0, (int)(w*density), (int)(h*density));
			}
			else{
				scaleThumbTo(rect, w, h, (int)(largeSideRef*density));
			}
		}

		return rect;
	}
	/**
	 * Returns null unless the drawable's longer side is below largeSideRef*density; in that case
	 * the rect is scaled up so that side reaches it.
	 */
	public static Rect calculateBigImageBounds(Drawable d, int largeSideRef, float density)
	{
		Rect rect = null;
		if(d != null && largeSideRef > 0 && density > 0)
		{
			final int largeSideRefInPixes = (int) (largeSideRef * density);
			final int w = d.getIntrinsicWidth();
			final int h = d.getIntrinsicHeight();
			// getIntrinsicWidth and getIntrinsicHeight return -1 for drawables with no intrinsic
			// size, and such drawables get no bounds.
			if (w != -1 && h != -1) {
				final int side = (w > h ? w : h);
				if (side < largeSideRefInPixes) {
					rect = new Rect();
					scaleThumbTo(rect, w, h, largeSideRefInPixes);
				}
			}
		}

		return rect;
	}

	/**
	 * Same as the Drawable overload, using the rect's width and height as the source size.
	 */
	public static Rect calculateBigImageBounds(Rect r, int largeSideRef, float density)
	{
		Rect rect = null;
		if(r != null && largeSideRef > 0 && density > 0)
		{
			final int largeSideRefInPixes = (int) (largeSideRef * density);
			final int w = r.width();
			final int h = r.height();
			final int side = (w > h ? w : h);
			if (side < largeSideRefInPixes) {
				rect = new Rect();
				scaleThumbTo(rect, w, h, largeSideRefInPixes);
			}
		}

		return rect;
	}

	/**
	 * Scales size by tdensity/sdensity, rounded to the nearest integer. For example, 48 from 160
	 * to 240 gives (11520+80)/160=72; a zero or equal sdensity returns size unchanged.
	 */
	public static int scaleFromDensity(int size, int sdensity, int tdensity) {
        if (sdensity == 0 || sdensity == tdensity) {
            return size;
        }

        // Scale by tdensity / sdensity, rounding to nearest.
        return ((size * tdensity) + (sdensity >> 1)) / sdensity;
    }
	/**
	 * Fits the longer side to targetSize and scales the other side by the same factor. For
	 * example, 200x100 with target 300 gives factor 1.5, so the rect is 300x150.
	 */
	private static void scaleThumbTo(Rect rect, int w, int h, int targetSize){
		if(w > h){
			float r = (float)(targetSize)/(float)(w);
			rect.set(0, 0, targetSize, (int)(h*r));
		}
		else{
			float r = (float)(targetSize)/(float)(h);
			rect.set(0, 0, (int)(w*r), targetSize);
		}
	}

}
