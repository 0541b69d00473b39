/*
 * Lets the user pick a cover image from an image picker or take a new camera shot, crops it, and
 * returns the cropped file's path to the caller. Both buttons start a system activity for a
 * result, and onActivityResult routes the outcome by request code. A picked or captured image goes
 * to CropImageActivity with record_cover.png as its target, and the crop result ends this activity
 * with RESULT_OK and a "coverpath" extra. getImageTempFile builds every file path, so the camera
 * output, the crop target and the returned path all come from the same place.
 */
package com.tencent.qrobotmini.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.tencent.qrobotmini.app.TitleBarActivity;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.ToastUtil;

import java.io.File;

public class SelectFrontCoverActivity extends TitleBarActivity {

    private static String TAG = "SelectFrontCoverActivity";
    /**
     * The three request codes (1, 2, 3) must stay distinct, because onActivityResult tells the
     * steps apart by them alone.
     */
    private static int open_album_requestCode = 1;
    private static int open_photograph_requestCode = 2;
    private static int crop_image_requestCode = 3;
    /**
     * Used both as the crop target and as the returned "coverpath", so both point to the same
     * file.
     */
    private static String COVER_FILE_NAME = "record_cover.png";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buletooth_activity_selectcover);
        setupLeftView(true, "先择封面");
        View.OnClickListener clickListener = new SelectCoverClickListener();
        findViewById(R.id.select_cover_from_album).setOnClickListener(clickListener);
        findViewById(R.id.select_by_photograph).setOnClickListener(clickListener);

    }

    class SelectCoverClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.select_cover_from_album) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, open_album_requestCode);
            } else if (viewId == R.id.select_by_photograph) {
                startSystemImageCapture();
            }
        }

    }

    /**
     * 开始系统拍照的Activity
     */
    private void startSystemImageCapture() {
        try {
            File cameraFile = getImageTempFile(null);
            // Deleting any stale temp file first means the existence check in onActivityResult
            // passes only if the camera actually wrote a new photo.
            if (cameraFile.exists()) {
                LogUtility.d(TAG, "delete old file");
                cameraFile.delete();
            }
            Uri uri = Uri.fromFile(cameraFile);
            LogUtility.d(TAG, cameraFile.getAbsolutePath());
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, open_photograph_requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtil.getInstance().showToast("没有找到系统照相机程序");
        }

    }

    private File getImageTempFile(String fileName) {
        String state = Environment.getExternalStorageState();
        File file;
        // A null name falls back to tmpcover.png, the camera's output file.
        if (fileName == null) {
            fileName = "tmpcover.png";
        }
        // When external storage is mounted, for example, tmpcover.png resolves to <external
        // root>/miniqtemp/tmpcover.png and the miniqtemp folder is created. Otherwise the file
        // goes in the app's internal files directory.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            String root = (Environment.getExternalStorageDirectory().getPath());
            file = new File(root + "/miniqtemp/" + fileName);
            file.getParentFile().mkdirs();
        } else {
            file = new File(this.getFilesDir(), fileName);
        }
        return file;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtility.d(TAG, "requestCode:" + requestCode);
        LogUtility.d(TAG, "resultCode:" + resultCode);

        // Any result other than RESULT_OK, including a cancelled crop, returns here and leaves
        // this activity open.
        if (resultCode != RESULT_OK) {
            LogUtility.d(TAG, "activity didn't result ok");
            return;
        }

        if (requestCode == open_album_requestCode) {
            // A picker result without an Intent means no image was chosen.
            if (data == null) {
                // 用户没有选择照片
                LogUtility.d(TAG, "you didn't select photo from album.");
                return;
            }

            startCropActivity(data.getData());
            LogUtility.d(TAG, data.getData().toString());
        } else if (requestCode == open_photograph_requestCode) {
            // Rebuilds the same temp path the camera was told to write to.
            File fi = getImageTempFile(null);
            if (!fi.exists()) {
                // 用户没有拍照
                LogUtility.d(TAG, "you didn't take a photo.");
                return;
            }
            startCropActivity(Uri.fromFile(fi));
        } else if (requestCode == crop_image_requestCode) {
            LogUtility.d(TAG, "crop image finish.");
            // The crop result's Intent is not read; the path returned is the crop target passed in
            // startCropActivity.
            Intent coverIntent = new Intent();
            coverIntent.putExtra("coverpath", getImageTempFile(COVER_FILE_NAME).getAbsolutePath());
            setResult(RESULT_OK, coverIntent);
            finish();
        }

    }

    private void startCropActivity(Uri sourceUri) {

        Intent i = new Intent(this, CropImageActivity.class);
        // The literal keys "PhotoConst.SINGLE_PHOTO_PATH" and "PhotoConst.TARGET_PATH" have to
        // match the keys CropImageActivity reads.
        i.putExtra("PhotoConst.SINGLE_PHOTO_PATH", sourceUri);
        // 设置剪切已有图片
        i.putExtra("PhotoConst.TARGET_PATH", getImageTempFile(COVER_FILE_NAME).getAbsolutePath());
        this.startActivityForResult(i, crop_image_requestCode);

    }

}
