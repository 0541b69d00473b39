package com.tencent.qrobotmini.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

/**
 * Stand-in for the phone's camera under Robolectric, which has no picture: it keeps the camera that
 * the app opened last, and {@link #preview} hands it a preview frame. Use with
 * {@code @Config(shadows = ShadowPreviewCamera.class)}.
 */
@Implements(Camera.class)
public class ShadowPreviewCamera extends ShadowCamera {

    private static Camera opened;
    private static Activity shown;

    @Implementation
    protected static Camera open() {
        return open(0);
    }

    @Implementation
    protected static Camera open(int cameraId) {
        opened = ShadowCamera.open(cameraId);
        return opened;
    }

    /**
     * Shows the activity's camera one preview frame (NV21, in the camera's preview size). On the
     * activity's first frame its preview surfaces are created first, as its window does on a
     * phone, which lets the screen open its camera.
     */
    public static void preview(Activity activity, byte[] frame) {
        if (activity != shown) {
            shown = activity;
            for (SurfaceView view : surfaces(activity.getWindow().getDecorView(), new ArrayList<SurfaceView>())) {
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                    callback.surfaceCreated(holder);
                }
            }
        }
        ((ShadowCamera) Shadow.extract(opened)).invokePreviewCallback(frame);
    }

    private static ArrayList<SurfaceView> surfaces(View view, ArrayList<SurfaceView> found) {
        if (view instanceof SurfaceView) {
            found.add((SurfaceView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surfaces(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
