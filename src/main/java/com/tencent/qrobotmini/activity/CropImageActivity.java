/*
 * Lets the user crop a region out of an image given by URI and writes it to a file path, both
 * taken from intent extras. initData reads the extras and finishes early if the URI or the path is
 * missing. initUI decodes a downsampled, optionally rotated bitmap and stacks a RegionView over a
 * CropImageView that shows it. On submit, the region's bitmap is saved as PNG through a worker
 * job. The activity returns RESULT_OK with the path as COVER_PATH when the write succeeded.
 */
package com.tencent.qrobotmini.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.tencent.qrobotmini.app.WorkerJob;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.photo.CropImageView;
import com.tencent.qrobotmini.photo.ImageUtil;
import com.tencent.qrobotmini.photo.RegionView;
import com.tencent.qrobotmini.utils.LogUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity implements View.OnClickListener {
    private static String TAG = "CropImageActivity";

    /**
     * Values from the intent extras, set in initData: source URI, rotation in degrees, output
     * path, crop region size (default 1080 x 640), output size (default 1080 x 640) and
     * compression quality (default 100).
     */
    Uri pathUri;
    int degree;
    String targetPath;
    int editWidth;
    int editHeight;
    int compressQuality;
    int targetWidth;
    int targetHeight;
    private CropImageView portraitImageview;

    private RegionView regionView;

    private ViewGroup rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LogUtility.d(TAG,"onCreate");
        setContentView(R.layout.buletooth_activity_cropimage);

        Button submitBtn = (Button) findViewById(R.id.cut_btn_submit);
        Button backBtn = (Button) findViewById(R.id.cut_btn_back);
        submitBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        rootView = (ViewGroup) findViewById(R.id.photocrop_rootview);

        // initData may already have called finish(). That does not stop onCreate, so its false
        // result is what skips initUI.
        if (initData()) {
            LogUtility.d(TAG, pathUri.toString());
            initUI(pathUri, editWidth, editHeight, targetWidth, targetHeight);
        }
    }


    private boolean initData() {
        final Intent intent = getIntent();
        pathUri = intent.getParcelableExtra("PhotoConst.SINGLE_PHOTO_PATH");
        degree = intent.getIntExtra("PhotoConst.DEGREE", 0);
        LogUtility.d(TAG, "degree:" + degree);
        targetPath = intent.getStringExtra("PhotoConst.TARGET_PATH");
        editWidth = intent.getIntExtra("PhotoConst.CLIP_WIDTH", 1080);
        editHeight = intent.getIntExtra("PhotoConst.CLIP_HEIGHT", 640);
        targetWidth = intent.getIntExtra("PhotoConst.TARGET_WIDTH", 1080);
        targetHeight = intent.getIntExtra("PhotoConst.TARGET_HEIGHT", 640);
        compressQuality = intent.getIntExtra("PhotoConst.COMPRESS_QUALITY", 100);

        if (pathUri == null) {
            LogUtility.e(TAG, "没有传入image uri ");
            finish();
            return false;
        }

        if (targetPath == null) {
            LogUtility.e(TAG, "没有指定生成封面所需的存储位置");
            finish();
            return false;
        }

        return true;
    }

    /**
     * Decodes the image twice from the same URI: first only its bounds, to choose a power-of-two
     * sample size aimed at twice the crop region, then the pixels at that size in RGB_565. A
     * failure to open or decode, or running out of memory, finishes the activity.
     */
    private void initUI(Uri pathUri, int editWidth, int editHeight, int targetWidth, int targetHeight) {
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        portraitImageview = new CropImageView(this);

        Bitmap mBitmap;
        try {
            Options opts = new Options();
            opts.inPreferredConfig = Config.RGB_565;
            // 这样解码后，图片像素为0或自动分配的动态分配，开销很小
            opts.inJustDecodeBounds = true;
            // 只读取图片的原始宽高
            decodeUri(pathUri, opts);

            opts.inSampleSize = calculateInSampleSize(opts, editWidth * 2, editHeight * 2);
            LogUtility.d(TAG, "inSampleSize: " + opts.inSampleSize);

            // 解码生成所需大小的clip区域图
            opts.inJustDecodeBounds = false;
            mBitmap = decodeUri(pathUri, opts);
            // Only positive angles rotate; zero or negative values keep the decoded orientation.
            if (degree > 0) {
                mBitmap = ImageUtil.rotateBitmap(mBitmap, degree);
            }
        } catch (OutOfMemoryError e) {
            LogUtility.e(TAG, "initUI, memory overflow");
            finish();
            return;
        } catch (Exception e) {
            LogUtility.e(TAG, "加载图片失败:" + e.getMessage());
            finish();
            return;
        }

        if (null != mBitmap) {
            portraitImageview.setImageBitmap(mBitmap);
            regionView = new RegionView(this, portraitImageview, editWidth, editHeight, targetWidth, targetHeight);
            // Added after the image view so the region overlay is drawn on top of it.
            rootView.addView(portraitImageview, param);
            rootView.addView(regionView, param);
        } else {
            LogUtility.e(TAG, "加载图片失败");
            finish();
        }
    }

    /**
     * With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight. The stream is
     * closed in every case, and a URI that cannot be opened throws to the caller.
     */
    private Bitmap decodeUri(Uri uri, Options opts) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Doubles the sample size while either dimension is above the request and its rounded ratio to
     * the request is still at least 2. Example: a 4000 x 3000 image with request 2160 x 1280 gives
     * ratios round(1.85) = 2 and round(2.34) = 2, so the size becomes 2 and the dimensions 2000 x
     * 1500. Both ratios then round to 1, below 2, so 2 is returned. A request of 0 or -1 in either
     * dimension means no downsampling.
     */
    private int calculateInSampleSize(Options options, int reqWidth, int reqHeight) {
        if ((reqWidth == 0) || (reqHeight == 0) || (reqWidth == -1) || (reqHeight == -1)) {
            return 1;
        }

        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        while ((height > reqHeight) || (width > reqWidth)) {
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);
            final int max = (halfHeight > halfWidth) ? halfHeight : halfWidth;

            if (max < 2) {
                return inSampleSize;
            }

            inSampleSize *= 2;
            width /= 2;
            height /= 2;
        }

        return inSampleSize;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cut_btn_submit) { // 提交
            handleStoreFile();
        } else if (id == R.id.cut_btn_back) { // 返回
            finish();
        }
    }

    /**
     * Saves through a WorkerJob submission. The activity finishes whether or not the file was
     * written, and only a successful write sets RESULT_OK; an OutOfMemoryError is logged and
     * leaves the activity open.
     */
    void handleStoreFile() {
        WorkerJob workerJob = new WorkerJob();
        workerJob.submit(new WorkerJob.Job<Void>() {
            @Override
            public Void run() {
                try {
                    Bitmap bitmap = regionView.getBitmap();
                    if (storeImageToFile(bitmap)) {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        intent.putExtra("COVER_PATH", targetPath);
                    }
                    finish();
                } catch (java.lang.OutOfMemoryError e) {
                    LogUtility.e(TAG, e.getMessage());
                }
                return null;
            }
        });
    }

    /**
     * 将生成的剪切图片保存到指定目录 "targetPath"<br>
     *
     * @return boolean;
     */
    private boolean storeImageToFile(Bitmap bitmap) {
        // Returns false for a null bitmap or any IOException. An existing file at targetPath is
        // deleted and recreated with ImageUtil.createNewFile before the PNG is written, and errors
        // while closing the stream are ignored.
        boolean result = false;
        if (bitmap != null) {
            File file = new File(targetPath);
            FileOutputStream fOut = null;
            try {
                if (file.exists()) {
                    file.delete();
                }

                com.tencent.qrobotmini.photo.ImageUtil.createNewFile(targetPath);
                fOut = new FileOutputStream(file);
                result = bitmap.compress(Bitmap.CompressFormat.PNG, compressQuality, fOut);
            } catch (IOException e1) {
                LogUtility.e(TAG, e1.getMessage());
            } finally {
                try {
                    if (fOut != null) {
                        fOut.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

}
