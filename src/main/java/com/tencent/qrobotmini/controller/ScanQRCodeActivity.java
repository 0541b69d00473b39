/*
 * Scans a QR code from the camera or from an album picture and returns its text as the activity
 * result. The camera starts only when a preview surface exists and camera permission is held, from
 * whichever of surfaceCreated, onResume or the permission result sees both. Frames are requested
 * one at a time: the preview callback hands a frame to a decode HandlerThread, which either posts
 * the text to the main handler or asks it for the next frame, while autofocus reschedules itself
 * every 1.5 s. onPause stops the camera and quits the decode thread; onResume builds a new one.
 */
package com.tencent.qrobotmini.controller;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.R;
import com.tencent.qrobotmini.base.view.view.IBaseTitleBarView;
import com.tencent.qrobotmini.view.view.IScanQRCodeView;
import com.tencent.qrobotmini.view.view.QRCodeView;
import com.tencent.qrobotmini.view.view.ViewfinderResultPointCallback;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描二维码
 * <p>
 * Decodes the camera preview frames (or a picture from the album) until a QR code is read, then
 * returns its text to the caller in the extra "scan_qrcode".
 */
public class ScanQRCodeActivity extends Activity implements SurfaceHolder.Callback {
    private static final String TAG = "ScanQRCodeActivity";

    /**
     * Set in the result intent only together with RESULT_OK.
     */
    public static final String EXTRA_SCAN_QRCODE = "scan_qrcode";
    private static final int REQUEST_CODE_PHOTO_ALBUM = 1;
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 2;
    /**
     * Milliseconds between one autofocus finishing and the next starting.
     */
    private static final long AUTO_FOCUS_INTERVAL = 1500L;

    private IBaseTitleBarView mTitleBar;
    private IScanQRCodeView mScanQRCodeView;
    private QRCodeView mQRCodeView;

    private Camera mCamera;
    /**
     * True from surfaceCreated to surfaceDestroyed; startCamera needs the surface, so every start
     * path checks it.
     */
    private boolean mHasSurface;
    /**
     * Set after a refusal so that onResume, which runs again once the permission dialog closes,
     * does not ask again for the life of this activity.
     */
    private boolean mCameraDenied;
    /**
     * Flipped on every tap, even when setting the flash mode then fails.
     */
    private boolean mFlashOn;
    private HandlerThread mDecodeThread;
    /**
     * Null while paused, so a late preview frame is dropped instead of being sent to a quit
     * thread.
     */
    private Handler mDecodeHandler;
    /**
     * One reader for both frame and album decoding; decode resets it after every use.
     */
    private final QRCodeReader mReader = new QRCodeReader();
    /**
     * Holds only a callback that forwards found points to the viewfinder view.
     */
    private Map<DecodeHintType, Object> mHints;

    /**
     * 主线程：解码结果与重新对焦。消息号取自 R.id
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == R.id.return_scan_result) {
                returnScanResult((String) msg.obj);
            } else if (msg.what == R.id.restart_preview) {
                // The last frame held no code, so one more frame is asked for.
                requestPreviewFrame();
            } else if (msg.what == R.id.auto_focus) {
                // Posted by the autofocus callback after the interval.
                autoFocus();
            }
        }
    };

    private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Width and height travel in arg1 and arg2 so the decode thread never touches the
            // camera.
            Camera.Size size = camera.getParameters().getPreviewSize();
            // When paused the frame is dropped and no next frame is requested, so the frame loop
            // restarts only from startCamera.
            if (mDecodeHandler != null && data != null && size != null) {
                mDecodeHandler.obtainMessage(0, size.width, size.height, data).sendToTarget();
            }
        }
    };

    private View.OnClickListener mBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener mPhotoAlbumClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // The picked image comes back in onActivityResult under REQUEST_CODE_PHOTO_ALBUM.
            startActivityForResult(intent, REQUEST_CODE_PHOTO_ALBUM);
        }
    };

    private View.OnClickListener mFlashLightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCamera == null) {
                return;
            }
            mFlashOn = !mFlashOn;
            try {
                Camera.Parameters parameters = mCamera.getParameters();
                // Torch keeps the LED lit continuously, unlike a flash that fires only on capture.
                parameters.setFlashMode(mFlashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(parameters);
            } catch (RuntimeException e) {
                Log.w(TAG, "flash light not supported", e);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode_layout);

        mTitleBar = (IBaseTitleBarView) findViewById(R.id.scan_qrcode_tabbar);
        mTitleBar.setBackVisible(View.VISIBLE);
        mTitleBar.setBackTextVisible(View.VISIBLE);
        mTitleBar.setIconVisible(View.GONE);
        mTitleBar.setCenterTitle("扫描二维码");
        mTitleBar.setBackClickListener(mBackClickListener);

        mScanQRCodeView = (IScanQRCodeView) findViewById(R.id.scan_qrcode_view);
        mScanQRCodeView.setPhotoAlbumClickListener(mPhotoAlbumClickListener);
        mScanQRCodeView.setFlashLightClickListener(mFlashLightClickListener);
        mQRCodeView = mScanQRCodeView.getQRCodeView();

        mHints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        mHints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultPointCallback(mQRCodeView));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new thread each resume, because onPause quits the previous one and a quit
        // HandlerThread cannot be restarted.
        mDecodeThread = new HandlerThread("qrcode-decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                decodeFrame((byte[]) msg.obj, msg.arg1, msg.arg2);
            }
        };
        SurfaceHolder holder = mQRCodeView.getSurfaceHolder();
        holder.addCallback(this);
        // No permission and never refused: ask; refused: do nothing; permission with a surface:
        // start now; permission without a surface: surfaceCreated starts the camera later.
        if (!hasCameraPermission()) {
            if (!mCameraDenied) {
                // Reached only on API 23 and later, since hasCameraPermission is true below 23.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_PERMISSION);
            }
        } else if (mHasSurface) {
            startCamera(holder);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && mHasSurface) {
            // With no surface yet, surfaceCreated starts the camera instead.
            startCamera(mQRCodeView.getSurfaceHolder());
        } else if (requestCode == REQUEST_CODE_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            mCameraDenied = true;
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        // Drops queued results, frame requests and focus ticks so none act after the camera is
        // released.
        mMainHandler.removeCallbacksAndMessages(null);
        // Stopped before the decode thread quits so no new frame is handed to it.
        stopCamera();
        mDecodeThread.quit();
        mDecodeHandler = null;
        // With a live surface the callback stays registered so surfaceDestroyed still clears
        // mHasSurface.
        if (!mHasSurface) {
            mQRCodeView.getSurfaceHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick is ignored.
        if (requestCode == REQUEST_CODE_PHOTO_ALBUM && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String text = decodePicture(data);
            if (text != null) {
                returnScanResult(text);
            } else {
                Toast.makeText(this, "图片中没有找到二维码", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against starting twice if surfaceCreated is called again.
        if (!mHasSurface) {
            mHasSurface = true;
            if (hasCameraPermission()) {
                startCamera(holder);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera itself is stopped in onPause, not here.
        mHasSurface = false;
    }

    private boolean hasCameraPermission() {
        // Below API 23 permissions are granted at install time, so no runtime check is needed.
        return Build.VERSION.SDK_INT < 23 || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void startCamera(SurfaceHolder holder) {
        // Opening again while this instance holds the camera would fail.
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none.
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new RuntimeException("no back camera");
            }
            mCamera.setPreviewDisplay(holder);
            // 竖屏显示
            mCamera.setDisplayOrientation(90);
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            if (size != null) {
                // Sizes are in sensor orientation, e.g. 1280x720, because setDisplayOrientation
                // rotates only the display, not the frame bytes.
                mQRCodeView.setPreviewSize(size.width, size.height);
            }
            mCamera.startPreview();
        } catch (Exception e) {
            Log.w(TAG, "open camera failed", e);
            // Releases a camera that opened but failed later, so a later resume can open it again.
            stopCamera();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only after a successful start; begins the frame loop and the focus loop.
        mQRCodeView.drawViewfinder();
        requestPreviewFrame();
        autoFocus();
    }

    private void stopCamera() {
        if (mCamera != null) {
            // Cleared before stopping so no frame is delivered during release.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void requestPreviewFrame() {
        if (mCamera != null) {
            // One-shot: it delivers a single frame and then unregisters, so frames are decoded one
            // at a time and never pile up on the decode queue.
            mCamera.setOneShotPreviewCallback(mPreviewCallback);
        }
    }

    private void autoFocus() {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    // Reschedules whether focus succeeded or not; the loop ends when onPause
                    // clears the queue and autoFocus finds no camera.
                    mMainHandler.sendEmptyMessageDelayed(R.id.auto_focus, AUTO_FOCUS_INTERVAL);
                }
            });
        } catch (RuntimeException e) {
            // A focus failure ends the focus loop, but frames keep coming.
            Log.w(TAG, "auto focus failed", e);
        }
    }

    /**
     * Runs on the decode thread. Without a code in the frame the next frame is asked for.
     */
    private void decodeFrame(byte[] data, int width, int height) {
        // Decodes the whole frame, not just the viewfinder box; the source reads the first width
        // times height bytes, the Y plane of the NV21 preview data, as luminance.
        Result result = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
        if (result != null) {
            Log.d(TAG, "qrcode found: " + result.getText());
            // Handed to the main thread, where setResult and finish are called.
            mMainHandler.obtainMessage(R.id.return_scan_result, result.getText()).sendToTarget();
        } else {
            // Keeps the one-frame-at-a-time loop going.
            mMainHandler.sendEmptyMessage(R.id.restart_preview);
        }
    }

    private String decodePicture(Intent data) {
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 大图缩小后再识别
            options.inSampleSize = 2;
            // inSampleSize 2 halves each side, e.g. 4000x3000 decodes as 2000x1500, a quarter of
            // the pixels.
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            // Null when the picked file is not a decodable image.
            if (bitmap == null) {
                return null;
            }
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            // RGBLuminanceSource turns the ARGB pixels into grey levels for the binarizer.
            Result result = decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
            return result == null ? null : result.getText();
        } catch (Exception e) {
            // Any exception, such as a file that cannot be opened, counts as no code found.
            Log.w(TAG, "decode picture failed", e);
            return null;
        }
    }

    private Result decode(LuminanceSource source) {
        try {
            // No code in the image throws NotFoundException; that and format or checksum errors
            // all become null.
            return mReader.decode(new BinaryBitmap(new HybridBinarizer(source)), mHints);
        } catch (Exception e) {
            return null;
        } finally {
            // Runs even after a failure so the shared reader carries no state into the next
            // decode.
            mReader.reset();
        }
    }

    /**
     * Shared by the camera and album paths; finishing leads to onPause, which releases the camera.
     */
    private void returnScanResult(String text) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SCAN_QRCODE, text);
        setResult(RESULT_OK, intent);
        finish();
    }
}
